/*
 * Tests ZipTools end to end on real files in a JUnit temporary folder. A folder is zipped, then
 * unzipped, and the resulting file list is zipped again, with the error code checked after each
 * call. Public helpers build a two-file tree and read an archive back into a map from entry name
 * to content, and other test classes reuse them. One ZipTools instance serves several calls in a
 * test, so each assertion reads the code left by the call just before it.
 */
package com.beltavan.ziptools.kernel;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipToolsTest {

    /**
     * Gives each test a fresh root folder that JUnit deletes afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    //Entry name to content of each entry of an archive
    public static Map<String, String> readZip(File zipFile) throws IOException {
        Map<String, String> entries = new HashMap<String, String>();
        try (ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile))) {
            // getNextEntry returns null after the last entry, which ends the loop; a later entry
            // with a repeated name replaces the earlier one in the map.
            for (ZipEntry ze = zis.getNextEntry(); ze != null; ze = zis.getNextEntry()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                // read returns -1 at the end of the current entry, so this loop copies only this
                // entry's bytes.
                for (int len; (len = zis.read(buffer)) > 0; ) {
                    out.write(buffer, 0, len);
                }
                entries.put(ze.getName(), out.toString("UTF-8"));
            }
        }
        return entries;
    }

    //Folder holding a.txt ("A") and sub/b.txt ("B")
    public static File makeFolder(File parent) throws IOException {
        File in = new File(parent, "in");
        // mkdirs creates both in and in/sub, which the writes below need.
        new File(in, "sub").mkdirs();
        Files.write(new File(in, "a.txt").toPath(), "A".getBytes("UTF-8"));
        Files.write(new File(in, "sub/b.txt").toPath(), "B".getBytes("UTF-8"));
        return in;
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    @Test
    public void zipsFolderUnzipsItIntoOneTreeAndZipsTheFileListBack() throws IOException {
        File in = makeFolder(tmp.getRoot());
        File zip = new File(tmp.getRoot(), "in.zip");
        File out = new File(tmp.getRoot(), "out");
        ZipTools zipTools = new ZipTools();
        // ZIP000 and UZIP000 are the codes expected after a successful zip and unzip.
        zipTools.doZipFolder(in.getPath(), zip.getPath());
        assertEquals("ZIP000", zipTools.getZipErrCode());
        zipTools.doUnzipFile(zip.getPath(), out.getPath());
        assertEquals("UZIP000", zipTools.getZipErrCode());
        // The unzipped tree is expected under out/in, so the archive must keep the source folder's
        // own name as its top level.
        File tree = new File(out, "in");
        File a = new File(tree, "a.txt");
        File b = new File(tree, "sub/b.txt");
        assertEquals("A", read(a));
        assertEquals("B", read(b));
        // getFileList is expected to join the absolute paths of the extracted files with
        // semicolons, in any order, for example .../out/in/a.txt;.../out/in/sub/b.txt.
        assertEquals(new HashSet<String>(Arrays.asList(a.getAbsolutePath(), b.getAbsolutePath())),
                new HashSet<String>(Arrays.asList(zipTools.getFileList().split(";"))));

        File listZip = new File(tmp.getRoot(), "list.zip");
        zipTools.doZipListFiles(zipTools.getFileList(), listZip.getPath());
        assertEquals("ZIP000", zipTools.getZipErrCode());
        // Only contents are compared, because the entry names given to listed absolute paths are
        // not asserted here.
        assertEquals(new HashSet<String>(Arrays.asList("A", "B")), new HashSet<String>(readZip(listZip).values()));
    }

    @Test
    public void relativeListedItemsAreNamedFromTheirOwnName() throws IOException {
        // Created under the relative target folder instead of tmp, so the listed paths stay
        // relative; the rule does not delete it afterwards.
        File dir = Files.createTempDirectory(Paths.get("target"), "rel").toFile();
        File in = makeFolder(dir);
        File zip = new File(tmp.getRoot(), "rel.zip");
        ZipTools zipTools = new ZipTools();
        zipTools.doZipListFiles(new File(in, "a.txt").getPath() + ";" + new File(in, "sub").getPath(), zip.getPath());
        assertEquals("ZIP000", zipTools.getZipErrCode());
        // A listed file keeps its bare name, and a listed folder prefixes its contents with its
        // own name, so sub gives sub/b.txt.
        assertEquals(new HashSet<String>(Arrays.asList("a.txt", "sub/b.txt")), readZip(zip).keySet());
    }

    @Test
    public void unzipReportsItsErrors() throws IOException {
        ZipTools zipTools = new ZipTools();
        // A new instance reports an empty file list before any unzip.
        assertEquals("", zipTools.getFileList());
        File out = new File(tmp.getRoot(), "out");
        // A blank archive path is expected to give UZIP001, and a path to no file gives UZIP002.
        zipTools.doUnzipFile(" ", out.getPath());
        assertEquals("UZIP001", zipTools.getZipErrCode());
        zipTools.doUnzipFile(new File(tmp.getRoot(), "missing.zip").getPath(), out.getPath());
        assertEquals("UZIP002", zipTools.getZipErrCode());

        File evil = new File(tmp.getRoot(), "evil.zip");
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(evil))) {
            // This entry name climbs one level above the output folder and has empty content.
            zos.putNextEntry(new ZipEntry("../x.txt"));
            zos.closeEntry();
        }
        zipTools.doUnzipFile(evil.getPath(), out.getPath());
        assertEquals("UZIP004", zipTools.getZipErrCode());
        // Nothing may appear in the tmp root, the parent of out.
        assertEquals(false, new File(tmp.getRoot(), "x.txt").exists());
    }

    @Test
    public void zipReportsItsErrors() throws IOException {
        File in = makeFolder(tmp.getRoot());
        String zip = new File(tmp.getRoot(), "err.zip").getPath();
        ZipTools zipTools = new ZipTools();
        // An empty target path and an empty list both give ZIP001; a missing folder, a plain file
        // given as the folder, and a list holding only a separator give ZIP002.
        zipTools.doZipFolder(in.getPath(), "");
        assertEquals("ZIP001", zipTools.getZipErrCode());
        zipTools.doZipListFiles("", zip);
        assertEquals("ZIP001", zipTools.getZipErrCode());
        zipTools.doZipFolder(new File(tmp.getRoot(), "missing").getPath(), zip);
        assertEquals("ZIP002", zipTools.getZipErrCode());
        zipTools.doZipFolder(new File(in, "a.txt").getPath(), zip);
        assertEquals("ZIP002", zipTools.getZipErrCode());
        zipTools.doZipListFiles(";", zip);
        assertEquals("ZIP002", zipTools.getZipErrCode());
    }
}
