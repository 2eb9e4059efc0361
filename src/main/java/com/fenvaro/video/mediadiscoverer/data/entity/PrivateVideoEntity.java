/*
 * Adds no fields or behaviour to VideoEntity; the copy constructor hands its argument to
 * VideoEntity's copy constructor.
 */
package com.fenvaro.video.mediadiscoverer.data.entity;

/**
 * A hidden video: a row of the `private` table, same columns as `video`.
 */
public class PrivateVideoEntity extends VideoEntity {

    public PrivateVideoEntity() {
    }

    public PrivateVideoEntity(VideoEntity videoEntity) {
        super(videoEntity);
    }
}
