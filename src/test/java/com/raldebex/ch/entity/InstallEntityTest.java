package com.raldebex.ch.entity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Install attribution values (job C2) read back from both stored forms. */
@RunWith(RobolectricTestRunner.class)
public class InstallEntityTest {
    @Test
    public void bothFormsReadBack() {
        InstallEntity entity = new InstallEntity("google-play", "organic", "c1", "d1");
        for (InstallEntity read : new InstallEntity[]{
                InstallEntity.parseV1(entity.toV1String()), InstallEntity.parseV2(entity.toV2String())}) {
            assertEquals("google-play", read.getPub());
            assertEquals("organic", read.getSubpub());
            assertEquals("c1", read.getClickid());
            assertEquals("d1", read.getDeepid());
        }
    }
}
