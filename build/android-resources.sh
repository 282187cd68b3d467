#!/bin/bash
# The Android build steps that Maven lacks: put the selected package folders in the build, put the
# AARs' classes on the class path, link every resource with Debian's aapt (API 29 framework), write
# the R classes and the resource APK that Robolectric loads, and generate the view bindings.
# Usage: android-resources.sh <basedir> <target> <extra app packages, ':'-separated> <android-all jar> <folders>
set -euo pipefail
BASE=$1 TARGET=$2 EXTRA=$3 ANDROID_ALL=$4 FOLDERS=$5
FW=/usr/share/android-framework-res/framework-res.apk
AAR=$TARGET/aar APT=$TARGET/aapt GEN=$TARGET/generated-sources/aapt SEL=$TARGET/selected-sources
rm -rf "$APT" "$GEN" "$SEL" "$TARGET/generated-sources/viewbinding"
mkdir -p "$APT/res" "$APT/sdkx/res/values" "$GEN" "$SEL" "$TARGET/classes"

# 1. The package folders of src/main/java compiled (the pom's compiled.folders), copied,
#    since kotlinc does not follow links.
for f in $(echo "$FOLDERS" | tr ',' ' '); do
  mkdir -p "$SEL/$(dirname "$f")"
  cp -r "$BASE/src/main/java/$f" "$SEL/$f"
done

# 2. Unpack each AAR; its classes go into target/classes (always first on Maven's class paths).
n=0 libs=() resdirs=()
for aar in $(tr ':' ' ' < "$AAR/aars.txt"); do
  n=$((n + 1))
  d=$AAR/$(printf %03d $n)-$(basename "$aar" .aar)
  if [ ! -e "$d/.done" ]; then
    rm -rf "$d" && unzip -q -o "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      # exit code 11: an excluded name was not in this jar
      [ ! -e "$jar" ] || unzip -qq -o "$jar" -d "$TARGET/classes" -x 'META-INF/MANIFEST.MF' 'META-INF/versions/*' \
        'module-info.class' '*/R.class' '*/R$*.class' 2>/dev/null || [ $? = 11 ]
    done
    touch "$d/.done"
  fi
  [ -d "$d/res" ] && resdirs+=("$d/res")
  [ -s "$d/R.txt" ] && libs+=("$d")
done

# 3. The framework attributes newer than API 29, under their real ids, as a second -I.
unzip -q -o "$ANDROID_ALL" 'android/R$attr.class' -d "$APT/sdkx"
{
  echo '<resources>'
  javap -constants -cp "$APT/sdkx" 'android.R$attr' | sed -n 's/.* int \([A-Za-z_0-9]*\) = \([0-9]*\);/\1 \2/p' |
    while read -r name id; do
      if [ "$id" -gt $((0x01010606)) ]; then
        printf '<attr name="%s"/><public type="attr" name="%s" id="0x%08x"/>\n' "$name" "$name" "$id"
      fi
    done
  echo '</resources>'
} > "$APT/sdkx/res/values/attrs.xml"
echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$APT/sdkx/AndroidManifest.xml"
aapt package -f -x -M "$APT/sdkx/AndroidManifest.xml" -S "$APT/sdkx/res" -F "$APT/sdkx/sdkx.apk"

# 4. Copies of every res folder, rewritten for aapt1 (lossless): <id> tags, android: attrs with a
#    format in styleables, forward @id references, fraction dimens; folders above API 29 are dropped.
args=() m=0
for src in "$BASE"/src/main/res/* "${resdirs[@]}"; do
  m=$((m + 1)) dst=$APT/res/$m
  cp -r "$src" "$dst"
  rm -rf "$dst"/*-v3[0-9]*
  find "$dst" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e '/<attr [^>]*name="android:/ s/ format="[^"]*"//' \
    -e 's#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item type="dimen" format="fraction" name="\1">\2</item>#g' {} +
  find "$dst" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
  args+=(-S "$dst")
done
[ -d "$BASE/src/main/assets" ] && args+=(-A "$BASE/src/main/assets")
aapt package -f -m --auto-add-overlay --no-crunch -M "$BASE/src/main/AndroidManifest.xml" \
  -I "$FW" -I "$APT/sdkx/sdkx.apk" "${args[@]}" --extra-packages "$EXTRA" \
  -J "$GEN" --output-text-symbols "$APT" -F "$APT/resources.apk" 2>&1 | grep -v 'entry count inconsistent' || true
[ -s "$APT/resources.apk" ] || { echo "aapt failed" >&2; exit 1; }

# 5. An R class for each library package, with the names of its R.txt and the final ids.
for d in "${libs[@]}"; do
  echo "$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1) $d/R.txt"
done | sort | awk '{ files[$1] = files[$1] " " $2 } END { for (p in files) print p files[p] }' |
  while read -r pkg txts; do
    out=$GEN/${pkg//.//}/R.java
    [ -e "$out" ] && continue
    mkdir -p "$(dirname "$out")"
    # shellcheck disable=SC2086
    awk -v pkg="$pkg" 'NR == FNR { final[$2 " " $3] = $0; next }
      ($2 " " $3) in final && !seen[$2 " " $3]++ { print final[$2 " " $3] }' "$APT/R.txt" $txts |
      sort -k2,2 -s | awk -v pkg="$pkg" '
        BEGIN { print "package " pkg ";\n\npublic final class R {" }
        $2 != cls { if (cls) print "  }"; cls = $2; print "  public static final class " cls " {" }
        { v = $4; for (i = 5; i <= NF; i++) v = v " " $i; print "    public static final " $1 " " $3 " = " v ";" }
        END { if (cls) print "  }"; print "}" }' > "$out"
  done

# 6. View bindings from the layouts.
java "$BASE/build/ViewBindingGen.java" "$BASE/src/main/res" "$TARGET/generated-sources/viewbinding" "$BASE/src/main/java" "$FOLDERS"
