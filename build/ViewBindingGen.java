/*
 * Generates Java view binding classes from Android layout XML during the build. main walks each
 * namespace folder under the resource root and skips any namespace whose package path lies under
 * none of the compiled folders. It also skips any layout whose binding class already exists under
 * the Java source root, then writes what generate returns into the output folder. generate parses
 * one layout and collects each element with an id into fields sorted by name. From those fields it
 * emits a class with a constructor, getRoot, two inflate methods and a bind method that looks up
 * every non-root view by id. camel, qualified and simple turn ids and tags into Java names.
 */
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.TreeSet;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Writes a view binding class for each layout, as Android's build does: res/<namespace>/layout/x_y.xml
 * gives <namespace>.databinding.XYBinding, in the shape of the committed ActivityConverterBinding.
 * Layouts whose binding is committed under src/main/java are skipped, and so are namespaces whose
 * package folder is not wholly in the build.
 * Usage: java ViewBindingGen.java <res root> <output folder> <java source root> <compiled folders>
 */
public class ViewBindingGen {
  /**
   * One public field of the binding; root marks the layout's own root element, which bind takes
   * from rootView by a cast instead of a lookup.
   */
  record Field(String name, String id, String type, boolean root) {}

  public static void main(String[] args) throws Exception {
    File out = new File(args[1]);
    // The folders are split on any run of commas or whitespace, so "com/a, com/b" gives two
    // entries; trim stops a leading separator from making an empty first entry.
    List<String> folders = List.of(args[3].trim().split("[,\\s]+"));
    for (File ns : new File(args[0]).listFiles(File::isDirectory)) {
      // listFiles gives null when the namespace has no layout folder, and the check below skips
      // that case.
      File[] layouts = new File(ns, "layout").listFiles((d, n) -> n.endsWith(".xml"));
      // The namespace name is a package, so "com.x.app" gives "com/x/app/". The trailing slash on
      // both sides lets folder "com/x" match but stops "com/x/a" from matching.
      String nsPath = ns.getName().replace('.', '/') + "/";
      if (layouts == null || folders.stream().noneMatch(f -> nsPath.startsWith(f + "/"))) continue;
      String pkg = ns.getName() + ".databinding";
      for (File layout : layouts) {
        String name = layout.getName().replace(".xml", "");
        // The leading underscore makes camel capitalise the first part too: "activity_main" gives
        // "ActivityMain", then "ActivityMainBinding".
        String cls = camel("_" + name) + "Binding";
        String rel = pkg.replace('.', '/') + "/" + cls + ".java";
        // A binding already under the source root takes precedence, and nothing is written for
        // that layout.
        if (new File(args[2], rel).exists()) continue;
        File target = new File(out, rel);
        target.getParentFile().mkdirs();
        Files.writeString(target.toPath(), generate(layout, ns.getName(), name, cls));
      }
    }
  }

  /**
   * Splits on underscores and drops empty parts, so doubled or trailing underscores vanish. The
   * first part keeps its case unless the input starts with "_", and every later part gets an
   * upper-case first letter: "tv_name" gives "tvName", "_item_row" gives "ItemRow".
   */
  static String camel(String id) {
    StringBuilder sb = new StringBuilder();
    for (String part : id.split("_")) {
      if (!part.isEmpty()) sb.append(sb.length() == 0 && !id.startsWith("_") ? part
          : Character.toUpperCase(part.charAt(0)) + part.substring(1));
    }
    return sb.toString();
  }

  /**
   * A tag containing a dot is taken as a full class name already; any other tag falls into one of
   * three packages, so "TextView" gives "android.widget.TextView".
   */
  static String qualified(String tag) {
    if (tag.contains(".")) return tag;
    switch (tag) {
      case "View": case "ViewGroup": case "ViewStub": case "SurfaceView": case "TextureView":
        return "android.view." + tag;
      case "WebView":
        return "android.webkit." + tag;
      default:
        return "android.widget." + tag;
    }
  }

  /**
   * Returns the text after the last dot; with no dot, lastIndexOf gives -1 and the whole string
   * comes back.
   */
  static String simple(String type) {
    return type.substring(type.lastIndexOf('.') + 1);
  }

  static String generate(File layout, String ns, String name, String cls) throws Exception {
    Element rootElement = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(layout)
        .getDocumentElement();
    String rootType = qualified(rootElement.getTagName());
    TreeMap<String, Field> fields = new TreeMap<>();
    // getElementsByTagName("*") yields descendants in document order but not the root itself, so
    // the root is put first by hand.
    NodeList all = rootElement.getElementsByTagName("*");
    List<Element> elements = new ArrayList<>(List.of(rootElement));
    for (int i = 0; i < all.getLength(); i++) elements.add((Element) all.item(i));
    for (Element e : elements) {
      String id = e.getAttribute("android:id");
      // Only ids written as @+id/x or @id/x become fields; elements without such an id are passed
      // over.
      if (!id.startsWith("@+id/") && !id.startsWith("@id/")) continue;
      id = id.substring(id.indexOf('/') + 1);
      String field = camel(id);
      // The map is keyed by field name, so fields come out sorted. An element whose id camel-cases
      // to a name already present replaces the earlier entry.
      fields.put(field, new Field(field, id, qualified(e.getTagName()), e == rootElement));
    }
    // The TreeSet sorts the imports and drops duplicates, such as the root type also being a field
    // type.
    TreeSet<String> imports = new TreeSet<>(List.of("android.view.LayoutInflater",
        "android.view.View", "android.view.ViewGroup", "androidx.annotation.NonNull",
        "androidx.annotation.Nullable", "androidx.viewbinding.ViewBinding", ns + ".R", rootType));
    for (Field f : fields.values()) imports.add(f.type);
    // ViewBindings is needed only when bind performs at least one lookup, which happens only for a
    // non-root field.
    if (fields.values().stream().anyMatch(f -> !f.root)) imports.add("androidx.viewbinding.ViewBindings");
    String root = simple(rootType);

    StringBuilder sb = new StringBuilder("package " + ns + ".databinding;\n\n");
    for (String i : imports) sb.append("import ").append(i).append(";\n");
    sb.append("\n/**\n * Typed references to every view with an id in ").append(name)
        .append(". Generated from the layout during the build.\n */\n")
        .append("public final class ").append(cls).append(" implements ViewBinding {\n")
        .append("  @NonNull\n  private final ").append(root).append(" rootView;\n");
    // params, assigns and args grow together, one entry per field in map order, so the
    // constructor's parameters and bind's call arguments line up.
    StringBuilder params = new StringBuilder("@NonNull " + root + " rootView");
    StringBuilder assigns = new StringBuilder("    this.rootView = rootView;\n");
    StringBuilder args = new StringBuilder("(" + root + ") rootView");
    StringBuilder lookups = new StringBuilder();
    for (Field f : fields.values()) {
      String t = simple(f.type);
      sb.append("\n  @NonNull\n  public final ").append(t).append(' ').append(f.name).append(";\n");
      params.append(", @NonNull ").append(t).append(' ').append(f.name);
      assigns.append("    this.").append(f.name).append(" = ").append(f.name).append(";\n");
      // The root's own field is rootView cast to its type, so it adds no lookup.
      if (f.root) {
        args.append(", (").append(t).append(") rootView");
        continue;
      }
      args.append(", ").append(f.name);
      // Each lookup first stores its id in the shared local id. When break missingId leaves the
      // labelled block, id still names the view that was not found.
      lookups.append("      id = R.id.").append(f.id).append(";\n      ").append(t).append(' ')
          .append(f.name).append(" = ViewBindings.findChildViewById(rootView, id);\n      if (")
          .append(f.name).append(" == null) {\n        break missingId;\n      }\n\n");
    }
    // The constructor is private. The one-argument inflate passes a null parent, and the other
    // inflates unattached, then adds the view to the parent itself when asked.
    sb.append("\n  private ").append(cls).append('(').append(params).append(") {\n")
        .append(assigns).append("  }\n\n")
        .append("  @Override\n  @NonNull\n  public ").append(root)
        .append(" getRoot() {\n    return rootView;\n  }\n\n")
        .append("  @NonNull\n  public static ").append(cls)
        .append(" inflate(@NonNull LayoutInflater inflater) {\n")
        .append("    return inflate(inflater, null, false);\n  }\n\n")
        .append("  @NonNull\n  public static ").append(cls)
        .append(" inflate(@NonNull LayoutInflater inflater,\n      @Nullable ViewGroup parent, boolean attachToParent) {\n")
        .append("    View root = inflater.inflate(R.layout.").append(name).append(", parent, false);\n")
        .append("    if (attachToParent) {\n      parent.addView(root);\n    }\n    return bind(root);\n  }\n\n")
        .append("  @NonNull\n  public static ").append(cls).append(" bind(@NonNull View rootView) {\n");
    // With no lookups, bind needs no id variable or label and just calls the constructor.
    if (lookups.length() == 0) {
      sb.append("    return new ").append(cls).append('(').append(args).append(");\n  }\n}\n");
      return sb.toString();
    }
    // Lookups run in field order, and the first one that finds nothing breaks out. The lines after
    // the block turn that id into its resource name for the exception, so a missing R.id.tv_name
    // throws "Missing required view with ID: " followed by that name.
    sb.append("    int id;\n    missingId: {\n").append(lookups)
        .append("      return new ").append(cls).append('(').append(args).append(");\n    }\n")
        .append("    String missingId = rootView.getResources().getResourceName(id);\n")
        .append("    throw new NullPointerException(\"Missing required view with ID: \".concat(missingId));\n")
        .append("  }\n}\n");
    return sb.toString();
  }
}
