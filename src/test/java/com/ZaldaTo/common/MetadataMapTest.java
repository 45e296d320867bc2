package com.ZaldaTo.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MetadataMapTest {

    @Test
    public void eachPutIsSavedAndOnlyTheSdksOwnClassesAreReadBack() {
        String pkg = "com.normeren.androidapp";
        new File(MetadataMap.UPLOAD_SAVE_PATH, pkg).mkdirs();

        MetadataMap.getMap(pkg).put("md5", new ArrayList<>(Collections.singletonList(new Metadata("game", "王者"))));
        List<Metadata> read = MetadataMap.getMap(pkg).get("md5");
        assertEquals(1, read.size());

        // A file holding a class from elsewhere is refused, and the recorder starts from nothing.
        new MetadataMap<String, Object>(pkg).put("md5", new File("/"));
        assertTrue(MetadataMap.getMap(pkg).isEmpty());
    }
}
