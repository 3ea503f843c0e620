// Build step (run by maven-antrun-plugin): unpacks the AARs that maven-dependency-plugin copied
// and writes an R class for each AAR package, with unique ids (R.txt of modern AARs holds 0x0).
// Usage: java build/AarPrep.java <aar dir> <classes dir> <R source dir>
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Works in two passes: every AAR is read first, and its R.txt entries are gathered into the nested
 * TreeMaps in rClasses; only after all AARs are read is one R.java written per package. Ids come
 * from the shared static state in TYPES and count, so they are unique across every package written
 * in one run.
 */
public class AarPrep {
    /**
     * Holds resource types in the order newId first sees them. A type's position plus one becomes
     * the type byte of its ids, so "attr" gets 01 if it is the first type met.
     */
    private static final List<String> TYPES = new ArrayList<>();
    /**
     * It is pre-incremented in newId, so the first id issued ends in 8001. It is shared by all
     * types and packages, so no two generated ids repeat a low part.
     */
    private static int count = 0x8000; // above the ids aapt gives the module's own resources

    public static void main(String[] args) throws Exception {
        Path classes = Paths.get(args[1]);
        // package -> resource type -> name -> field declaration
        Map<String, Map<String, Map<String, String>>> rClasses = new TreeMap<>();
        // The glob matches only files directly in the AAR directory. DirectoryStream gives no
        // defined order, so when two AARs declare the same name, which declaration is kept depends
        // on that order.
        try (DirectoryStream<Path> aars = Files.newDirectoryStream(Paths.get(args[0]), "*.aar")) {
            for (Path aar : aars) {
                try (ZipFile zip = new ZipFile(aar.toFile())) {
                    for (ZipEntry e : Collections.list(zip.entries())) {
                        String name = e.getName();
                        // && binds tighter than ||, so this matches classes.jar or any .jar under
                        // libs/. Classes are unpacked even for AARs that are then skipped for
                        // having no R.txt.
                        if (name.equals("classes.jar") || name.startsWith("libs/") && name.endsWith(".jar")) {
                            unjar(zip.getInputStream(e), classes);
                        }
                    }
                    String rTxt = read(zip, "R.txt");
                    // A missing R.txt reads as "", so such AARs and those with a blank R.txt
                    // contribute classes but no R class.
                    if (rTxt.trim().isEmpty()) {
                        continue;
                    }
                    // The package comes from the first package="..." attribute in the manifest.
                    // AARs that declare the same package merge into one R class.
                    Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(read(zip, "AndroidManifest.xml"));
                    m.find();
                    Map<String, Map<String, String>> r = rClasses.computeIfAbsent(m.group(1), k -> new TreeMap<>());
                    for (String line : rTxt.split("\n")) {
                        // The limit of 4 keeps the array literal whole in f[3]. "int attr foo 0x0"
                        // gives four fields. "int[] styleable Name { 0x0, 0x0 }" gives f[3] = "{
                        // 0x0, 0x0 }". Lines with fewer fields are skipped.
                        String[] f = line.trim().split(" ", 4); // int[] styleable Name { 0x0, 0x0 }
                        if (f.length == 4) {
                            // computeIfAbsent keeps the first declaration of a type/name pair.
                            // field runs only for new names, so duplicates use up no ids.
                            r.computeIfAbsent(f[1], k -> new TreeMap<>()).computeIfAbsent(f[2], k -> field(f));
                        }
                    }
                }
            }
        }
        for (Map.Entry<String, Map<String, Map<String, String>>> r : rClasses.entrySet()) {
            StringBuilder src = new StringBuilder("package " + r.getKey() + ";\n\npublic final class R {\n");
            for (Map.Entry<String, Map<String, String>> type : r.getValue().entrySet()) {
                src.append("    public static final class ").append(type.getKey()).append(" {\n");
                type.getValue().values().forEach(decl -> src.append("        ").append(decl).append('\n'));
                src.append("    }\n");
            }
            Path file = Paths.get(args[2], r.getKey().replace('.', '/'), "R.java");
            Files.createDirectories(file.getParent());
            Files.write(file, src.append("}\n").toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Builds one Java field declaration from a split R.txt line. It ignores the 0x0 placeholders
     * and issues fresh ids instead.
     */
    private static String field(String[] f) {
        if (f[0].equals("int[]")) {
            // Counts array slots from the literal. "{ 0x0, 0x0 }" is non-empty once braces and
            // spaces are stripped, and splits into 2. "{ }" strips to "" and gives 0, an empty
            // array.
            int n = f[3].replaceAll("[{} ]", "").isEmpty() ? 0 : f[3].split(",").length;
            List<String> ids = new ArrayList<>();
            for (int i = 0; i < n; i++) {
                // Each slot gets its own fresh id of type attr, whatever the array's own type is.
                ids.add(newId("attr"));
            }
            return "public static final int[] " + f[2] + " = { " + String.join(", ", ids) + " };";
        }
        // Plain int styleable entries keep their R.txt value. For example "int styleable Name_attr
        // 0" stays 0. Every other type gets a new id.
        String value = f[1].equals("styleable") ? f[3] : newId(f[1]);
        return "public static final int " + f[2] + " = " + value + ";";
    }

    private static String newId(String type) {
        if (!TYPES.contains(type)) {
            TYPES.add(type);
        }
        // With TYPES empty and count at 0x8000, newId("attr") adds attr at index 0 and makes count
        // 0x8001. The format then gives "0x7f018001": 7f, type byte 01, then four hex digits of
        // count.
        return String.format("0x7f%02x%04x", TYPES.indexOf(type) + 1, ++count);
    }

    private static String read(ZipFile zip, String name) throws Exception {
        ZipEntry e = zip.getEntry(name);
        // An absent entry reads as the empty string rather than null. Callers test for that with
        // trim().isEmpty().
        return e == null ? "" : new String(zip.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void unjar(InputStream in, Path dir) throws Exception {
        ZipInputStream jar = new ZipInputStream(in);
        for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
            // Directory entries are skipped because createDirectories builds parents. Jar
            // manifests are not copied. Every other entry overwrites a file already at the same
            // path, so later jars win.
            if (!e.isDirectory() && !e.getName().equals("META-INF/MANIFEST.MF")) {
                Path out = dir.resolve(e.getName());
                Files.createDirectories(out.getParent());
                // Files.copy reads the ZipInputStream only to the end of the current entry, so the
                // loop can move on to the next entry.
                Files.copy(jar, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
