/*
 * Drives Main.main end to end and checks the files it leaves under test/process_1_producer/,
 * result/ and resource/. Before each test, layOut empties the four pattern folders and writes a
 * zero running time plus label-to-name maps for entities and relations. Each test then writes
 * input pattern files, calls main with one step argument and compares the output line by line.
 */
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Runs each step through Main.main in surefire's working folder under target/, laid out here. */
public class MainTest {
    private static final String DIR = "test/process_1_producer/";

    @Before
    public void layOut() throws IOException {
        // mkdirs comes first so that listFiles returns an array, not null, for a folder that did
        // not exist yet.
        for (String folder : new String[]{"queryGraph", "purePattern1", "purePattern2", "realMeaning"}) {
            File d = new File(DIR + folder);
            d.mkdirs();
            for (File f : d.listFiles()) {
                f.delete();
            }
        }
        write("result/runningTime.txt", "0");
        // Each line is an id, a tab and a name; labels 3 and 9 are absent so the meaning test can
        // expect 'null'.
        write("resource/entityId_map.txt", "1\tPerson", "2\tCompany");
        write("resource/relationId_map.txt", "1\tworksFor", "2\tknows");
    }

    private static void write(String path, String... lines) throws IOException {
        Path p = Paths.get(path);
        // createDirectories lets write reach result/ and resource/, which nothing else creates.
        Files.createDirectories(p.getParent());
        Files.write(p, Arrays.asList(lines));
    }

    private static List<String> read(String path) throws IOException {
        return Files.readAllLines(Paths.get(path));
    }

    @Test
    public void meaningOutputResolvesLabelsAndPrintsNullForMissingOnes() throws IOException {
        // Pattern lines read (id:label)-[edge label]->(id:label), with a trailing comma on all but
        // the last edge.
        write(DIR + "queryGraph/purePattern0.txt", "(1:1)-[1]->(2:2),", "(1:1)-[3]->(3:9)");
        write(DIR + "queryGraph/purePattern1.txt", "(4:2)-[2]->(5:2)");
        Main.main(new String[]{"-1"});
        assertEquals(Arrays.asList("(1:1'Person')-[1'worksFor']->(2:2'Company'),", "(1:1'Person')-[3'null']->(3:9'null')"),
                read(DIR + "realMeaning/meaningPattern0.txt"));
        assertEquals(Arrays.asList("(4:2'Company')-[2'knows']->(5:2'Company')"), read(DIR + "realMeaning/meaningPattern1.txt"));
    }

    @Test
    public void firstPassDropsContainedAndRepeatedPatterns() throws IOException {
        write(DIR + "queryGraph/purePattern0.txt", "(1:1)-[1]->(2:2)");
        write(DIR + "queryGraph/purePattern1.txt", "(1:1)-[1]->(2:2),", "(2:2)-[2]->(3:1)");
        write(DIR + "queryGraph/purePattern2.txt", "(7:1)-[1]->(8:2),", "(8:2)-[2]->(9:1)");
        write(DIR + "queryGraph/purePattern3.txt", "(1:2)-[2]->(2:2)");
        write(DIR + "realMeaning/meaningPattern5.txt", "stale");
        Main.main(new String[]{"0"});
        for (String folder : new String[]{"purePattern1", "purePattern2"}) {
            // Pattern0 is contained in pattern1, and pattern1 has the same shape as pattern2, so
            // only pattern2 and pattern3 survive, renumbered from 0 in both folders.
            assertEquals(2, new File(DIR + folder).list().length);
            assertEquals(Arrays.asList("(7:1)-[1]->(8:2),", "(8:2)-[2]->(9:1)"), read(DIR + folder + "/purePattern0.txt"));
            assertEquals(Arrays.asList("(1:2)-[2]->(2:2)"), read(DIR + folder + "/purePattern1.txt"));
        }
        // Two files means the stale meaningPattern5 was removed and only the survivors got
        // meanings.
        assertEquals(2, new File(DIR + "realMeaning").list().length);
        assertEquals(Arrays.asList("(1:2'Company')-[2'knows']->(2:2'Company')"), read(DIR + "realMeaning/meaningPattern1.txt"));
    }

    @Test
    public void secondPassRewritesPurePattern2() throws IOException {
        write(DIR + "purePattern1/purePattern0.txt", "(1:1)-[2]->(2:1)");
        // Pattern0 is contained in pattern1, so only pattern1 should reach purePattern2, replacing
        // both stale files.
        write(DIR + "purePattern1/purePattern1.txt", "(1:1)-[2]->(2:1),", "(2:1)-[2]->(3:1)");
        write(DIR + "purePattern2/purePattern0.txt", "stale");
        write(DIR + "purePattern2/purePattern1.txt", "stale");
        Main.main(new String[]{"1"});
        assertEquals(1, new File(DIR + "purePattern2").list().length);
        assertEquals(Arrays.asList("(1:1)-[2]->(2:1),", "(2:1)-[2]->(3:1)"), read(DIR + "purePattern2/purePattern0.txt"));
    }

    @Test
    public void anyRunAddsItsSecondsToTheRunningTime() throws IOException {
        // Seeding 12.5 lets the check below bound the seconds that main adds.
        write("result/runningTime.txt", "12.5");
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer));
        // finally restores stdout even when main throws.
        try {
            Main.main(new String[]{"2"});
        } finally {
            System.setOut(out);
        }
        assertEquals("phase 1 build success!", buffer.toString().trim());
        double total = Double.parseDouble(read("result/runningTime.txt").get(0));
        // The upper bound allows the run less than one second.
        assertTrue(total >= 12.5 && total < 13.5);
    }
}
