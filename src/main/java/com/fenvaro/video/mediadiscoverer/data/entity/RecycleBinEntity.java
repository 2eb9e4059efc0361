/*
 * Adds nothing to VideoEntity, so RecycleBinDao_Impl can fill it with the shared video reader; the
 * copy constructor defers to VideoEntity's.
 */
package com.fenvaro.video.mediadiscoverer.data.entity;

/**
 * A video moved to the recycle bin: a row of the `recycle_bin` table, same columns as `video`.
 */
public class RecycleBinEntity extends VideoEntity {

    public RecycleBinEntity() {
    }

    public RecycleBinEntity(VideoEntity videoEntity) {
        super(videoEntity);
    }
}
