/*
 * Runs doExample.main on a fresh two-file folder, passing the source folder, the folder archive,
 * the unzip destination and the list archive in that order. It then checks that both written
 * archives hold the contents A and B, reusing the helpers from ZipToolsTest.
 */
package com.beltavan.ziptools.util;

import static org.junit.Assert.assertEquals;

import com.beltavan.ziptools.kernel.ZipToolsTest;
import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class doExampleTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void writesBothArchivesWithTheFolderFiles() throws Exception {
        File in = ZipToolsTest.makeFolder(tmp.getRoot());
        File zip = new File(tmp.getRoot(), "in.zip");
        File listZip = new File(tmp.getRoot(), "list.zip");
        doExample.main(new String[] {in.getPath(), zip.getPath(), new File(tmp.getRoot(), "out").getPath(), listZip.getPath()});
        // Only entry contents are compared, so the entry names in either archive are not asserted.
        HashSet<String> contents = new HashSet<String>(Arrays.asList("A", "B"));
        assertEquals(contents, new HashSet<String>(ZipToolsTest.readZip(zip).values()));
        assertEquals(contents, new HashSet<String>(ZipToolsTest.readZip(listZip).values()));
    }
}
