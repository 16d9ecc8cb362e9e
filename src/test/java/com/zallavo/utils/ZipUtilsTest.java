package com.zallavo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void unzipsArchiveWithDirectoryEntries() throws Exception {
        File zip = tmp.newFile("dirs.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("dir/"));
            out.putNextEntry(new ZipEntry("dir/a.txt"));
            out.write("hello".getBytes(StandardCharsets.UTF_8));
        }
        File all = new File(tmp.getRoot(), "all");
        ZipUtils.unzipFile(zip, all.getPath());
        assertEquals("hello", read(new File(all, "dir/a.txt")));
        File some = new File(tmp.getRoot(), "some");
        assertEquals(Collections.singletonList(new File(some, "dir/a.txt")),
                ZipUtils.unzipEntriesContaining(zip, some.getPath(), "a.txt"));
        ZipUtils.unzipEntriesContaining(zip, some.getPath(), "dir");
        assertEquals("hello", read(new File(some, "dir/a.txt")));
    }

    @Test
    public void keepsChineseNamesThroughZipListAndUnzip() throws Exception {
        File src = tmp.newFile("视频.txt");
        Files.write(src.toPath(), "data".getBytes(StandardCharsets.UTF_8));
        File zip = tmp.newFile("out.zip");
        ZipUtils.zipFiles(Collections.singletonList(src), zip);
        assertEquals(Collections.singletonList("视频.txt"), ZipUtils.listEntryNames(zip));
        File target = new File(tmp.getRoot(), "解压");
        ZipUtils.unzipFile(zip, target.getPath());
        assertEquals("data", read(new File(target, "视频.txt")));
    }

    @Test
    public void readsEntryComments() throws Exception {
        ZipEntry entry = new ZipEntry("a.txt");
        assertNull(ZipUtils.getEntryComment(entry));
        entry.setComment("说明");
        assertEquals("说明", ZipUtils.getEntryComment(entry));
    }
}
