package com.ijianji.lib_audio_track.entity;

/**
 * One clip on an audio track. In and out points are its place on the track, trim points the part
 * of the source file that it plays, all in milliseconds.
 */
public class AJAudioEntity {
    private final String id;
    private final String path;
    private final long duration;
    private String name = "";
    private float speed = 1f;
    private long inPoint;
    private long outPoint;
    private long trimIn;
    private long trimOut;

    public AJAudioEntity(String id, String path, long duration) {
        this.id = id;
        this.path = path;
        this.duration = duration;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public long getInPoint() {
        return inPoint;
    }

    public void setInPoint(long inPoint) {
        this.inPoint = inPoint;
    }

    public long getOutPoint() {
        return outPoint;
    }

    public void setOutPoint(long outPoint) {
        this.outPoint = outPoint;
    }

    public long getTrimIn() {
        return trimIn;
    }

    public void setTrimIn(long trimIn) {
        this.trimIn = trimIn;
    }

    public long getTrimOut() {
        return trimOut;
    }

    public void setTrimOut(long trimOut) {
        this.trimOut = trimOut;
    }
}
