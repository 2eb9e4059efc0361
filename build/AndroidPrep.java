// The Android build step that Maven has no plug-in for, run by exec-maven-plugin as a single-file program:
//   java build/AndroidPrep.java <target dir> <source list> <extra R packages>
// 1. copies the listed sources (under src/main/java) and stubs/ to <target>/sources, which the compilers read;
// 2. unpacks each AAR: its classes into target/classes (test-only AARs into target/test-classes), its res/ staged
//    with the rewrites Debian's aapt v1 needs (see ../shared/BUILD-NOTES.md 3.1);
// 3. runs aapt over src/main/res and the staged library res, against Debian's framework-res.apk (API 29);
// 4. writes R.java for the app package, the extra packages and each library package from aapt's R.txt;
// 5. writes the test_config.properties that Robolectric reads to find the resources and the manifest.
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Single-pass build step: main assigns the shared target and android paths first, and every helper
 * resolves its inputs and outputs against them, so no helper may run before main has set them.
 * Unpacked AARs and their stamps persist between runs. Copied sources, staged res and generated R
 * files are rebuilt on every run.
 */
public class AndroidPrep {
    static final String APP_PACKAGE = "musicplayer.online";
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    static Path target, android;

    public static void main(String[] args) throws Exception {
        // Made absolute so every path derived from it, including those written into the properties
        // file at the end, does not depend on the working directory.
        target = Paths.get(args[0]).toAbsolutePath();
        android = target.resolve("android");
        Files.createDirectories(android);
        copySources(args[1]);
        List<Path> mainAars = readList(android.resolve("aar-main.txt"));
        // Copied into a mutable list because readList may return the immutable List.of(). Removing
        // the main AARs means an AAR on both lists is unpacked only into the main classes.
        List<Path> testAars = new ArrayList<>(readList(android.resolve("aar-test.txt")));
        testAars.removeAll(mainAars);
        Map<String, Set<String>> libSymbols = new TreeMap<>();
        List<Path> resDirs = new ArrayList<>();
        // Filled from every main AAR before any res is staged, because one library may reference a
        // macro defined in another. When two libraries define the same name, the later one in the
        // list wins.
        Map<String, String> macros = new HashMap<>();
        List<Path> unpacked = new ArrayList<>();
        // Only main AAR directories are kept, so test-only AARs contribute classes but no
        // resources and no R classes.
        for (Path aar : mainAars) unpacked.add(unpack(aar, target.resolve("classes")));
        for (Path aar : testAars) unpack(aar, target.resolve("test-classes"));
        for (Path dir : unpacked) collectMacros(dir.resolve("res"), macros);
        for (Path dir : unpacked) {
            Path res = dir.resolve("res");
            // The support library's res repeats AndroidX's names (aapt refuses the clash): its R reads AndroidX's.
            if (Files.isDirectory(res) && Files.list(res).findAny().isPresent() && !isSupport(dir)) {
                Path staged = android.resolve("res").resolve(dir.getFileName());
                stageRes(res, staged, macros);
                resDirs.add(staged);
            }
            String pkg = manifestPackage(dir.resolve("AndroidManifest.xml"));
            Path rtxt = dir.resolve("R.txt");
            // The app package is skipped because writeR gives it the full symbol table anyway. A
            // library without a manifest package or without an R.txt gets no R class of its own.
            if (pkg != null && !pkg.equals(APP_PACKAGE) && Files.exists(rtxt)) {
                Set<String> names = libSymbols.computeIfAbsent(pkg, k -> new TreeSet<>());
                for (String line : Files.readAllLines(rtxt)) {
                    // An R.txt line such as "int id foo 0x7f0a0001" keeps only "id foo". Values
                    // are taken later from aapt's R.txt so they match the packaged resources.
                    // Lines with fewer than three fields are ignored.
                    String[] p = line.split(" ");
                    if (p.length >= 3) names.add(p[1] + " " + p[2]);
                }
            }
        }
        // Must run before writeR, which reads the R.txt that aapt writes into the android
        // directory.
        runAapt(resDirs);
        writeR(libSymbols, args.length > 2 ? args[2] : "");
        // Written under test-classes so the file sits on the test classpath at com/android/tools.
        // The manifest path, like every src/main path here, resolves against the working
        // directory, which must therefore be the project root.
        Path cfg = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        Files.writeString(cfg, "android_resource_apk=" + android.resolve("resources.ap_") + "\n"
                + "android_merged_manifest=" + Paths.get("src/main/AndroidManifest.xml").toAbsolutePath() + "\n"
                + "android_custom_package=" + APP_PACKAGE + "\n");
    }

    /**
     * Reads entries separated by the platform path separator: "a.aar:b.aar" on Unix gives two
     * paths. Blank pieces are dropped, and a missing file gives an empty immutable list.
     */
    static List<Path> readList(Path file) throws IOException {
        if (!Files.exists(file)) return List.of();
        return Arrays.stream(Files.readString(file).trim().split(File.pathSeparator))
                .filter(s -> !s.isBlank()).map(Paths::get).collect(Collectors.toList());
    }

    /**
     * The output is wiped first so that sources removed from the list don't linger. Entries are
     * whitespace-separated paths under src/main/java, each a file or a directory, and a missing
     * entry aborts the build. stubs/ is copied last into the output root with REPLACE_EXISTING, so
     * a stub at the same relative path replaces a listed source.
     */
    static void copySources(String list) throws IOException {
        Path out = target.resolve("sources");
        deleteTree(out);
        Files.createDirectories(out);
        Path src = Paths.get("src/main/java");
        for (String entry : list.trim().split("\\s+")) {
            if (entry.isBlank()) continue;
            Path from = src.resolve(entry);
            if (!Files.exists(from)) throw new FileNotFoundException("listed source missing: " + from);
            copyTree(from, out.resolve(entry));
        }
        if (Files.isDirectory(Paths.get("stubs"))) copyTree(Paths.get("stubs"), out);
    }

    /**
     * Only .java and .kt files are copied, while directories are recreated even when empty. When
     * from is a single file, relativize gives the empty path and dest is to itself, so entry
     * "x/Y.java" lands at sources/x/Y.java.
     */
    static void copyTree(Path from, Path to) throws IOException {
        try (Stream<Path> walk = Files.walk(from)) {
            for (Path p : (Iterable<Path>) walk::iterator) {
                Path dest = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(dest);
                else if (p.toString().endsWith(".java") || p.toString().endsWith(".kt")) {
                    Files.createDirectories(dest.getParent());
                    Files.copy(p, dest, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> walk = Files.walk(dir)) {
            // Reverse lexical order puts every child before its parent directory, so each
            // directory is already empty when it is deleted.
            for (Path p : walk.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }

    /** Unzips the AAR once, and its classes.jar and libs/*.jar into classesDir. */
    static Path unpack(Path aar, Path classesDir) throws IOException {
        // "core.aar" becomes "core", which names both its unpack directory and its stamp file in
        // classesDir.
        String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
        Path dir = android.resolve("aar").resolve(name);
        Path stamp = dir.resolve(".unpacked");
        // Redone unless both stamps exist, so cleaning either the unpack directory or the classes
        // directory triggers a fresh unpack. The stamps are written only after everything is
        // extracted, so an interrupted run is repeated.
        if (!Files.exists(stamp) || !Files.exists(classesDir.resolve(".aar-" + name))) {
            deleteTree(dir);
            unzip(aar, dir, null);
            Files.createDirectories(classesDir);
            // Where the support library and AndroidX have the same class (android.support.v4.os, ...), AndroidX's stays.
            boolean support = isSupport(dir);
            // Keeps classes, Kotlin module files and everything outside META-INF, and drops other
            // META-INF entries. For a support-library AAR, a file already in classesDir is not
            // overwritten. This relies on the AndroidX AAR having been extracted earlier in list
            // order, or on an earlier run.
            for (Path jar : jarsOf(dir)) unzip(jar, classesDir, n -> (n.endsWith(".class") || n.endsWith(".kotlin_module") || !n.startsWith("META-INF"))
                    && !(support && Files.exists(classesDir.resolve(n))));
            Files.writeString(stamp, "");
            Files.writeString(classesDir.resolve(".aar-" + name), "");
        }
        return dir;
    }

    static boolean isSupport(Path dir) throws IOException {
        // String.valueOf turns a null package into "null", so an AAR without a manifest or without
        // a package attribute counts as not support.
        return String.valueOf(manifestPackage(dir.resolve("AndroidManifest.xml"))).startsWith("android.support.");
    }

    /**
     * Lists classes.jar first, then every .jar in libs/ in directory-listing order. Unzip replaces
     * existing files, so a later jar overwrites a same-named file from an earlier one unless the
     * keep filter stops it.
     */
    static List<Path> jarsOf(Path dir) throws IOException {
        List<Path> jars = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
        if (Files.isDirectory(dir.resolve("libs"))) try (Stream<Path> s = Files.list(dir.resolve("libs"))) {
            s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
        }
        return jars;
    }

    /**
     * A null keep extracts every file entry. Names are normalized, and an entry that would land
     * outside to, such as one starting "../", is skipped. Files.copy reads the ZipInputStream only
     * to the end of the current entry, so the loop then moves on to the next entry.
     */
    static void unzip(Path zip, Path to, java.util.function.Predicate<String> keep) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (e.isDirectory() || (keep != null && !keep.test(e.getName()))) continue;
                Path dest = to.resolve(e.getName()).normalize();
                if (!dest.startsWith(to)) continue;
                Files.createDirectories(dest.getParent());
                Files.copy(in, dest, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /**
     * Searches the text for the first package="..." attribute rather than parsing the XML. Returns
     * null when either the file or the attribute is absent.
     */
    static String manifestPackage(Path manifest) throws IOException {
        if (!Files.exists(manifest)) return null;
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : null;
    }

    /**
     * Matches a macro definition whose body contains no nested tags. Group 1 is the name and group
     * 2 the raw text.
     */
    static final Pattern MACRO = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>([^<]*)</macro>");

    /**
     * Scans every .xml file under res, at any depth. Values are trimmed, and a repeated name keeps
     * the last value seen.
     */
    static void collectMacros(Path res, Map<String, String> macros) throws IOException {
        if (!Files.isDirectory(res)) return;
        try (Stream<Path> walk = Files.walk(res)) {
            for (Path p : (Iterable<Path>) walk.filter(f -> f.toString().endsWith(".xml"))::iterator) {
                Matcher m = MACRO.matcher(Files.readString(p));
                while (m.find()) macros.put(m.group(1), m.group(2).trim());
            }
        }
    }

    /**
     * Matches an API qualifier at the end of a folder name: "values-v31" gives 31 and
     * "drawable-night-v30" gives 30.
     */
    static final Pattern VERSIONED = Pattern.compile("-v(\\d+)$");

    /** Copies a library's res/ with the rewrites aapt v1 needs (BUILD-NOTES 3.1). */
    static void stageRes(Path res, Path staged, Map<String, String> macros) throws IOException {
        // The staging copy is rebuilt from scratch on every run.
        deleteTree(staged);
        try (Stream<Path> folders = Files.list(res)) {
            for (Path folder : (Iterable<Path>) folders::iterator) {
                String fname = folder.getFileName().toString();
                Matcher v = VERSIONED.matcher(fname);
                // Folders qualified for API 30 or later are dropped whole, because the framework
                // given to aapt is API 29: "values-v31" is skipped while "values-v21" is staged.
                if (v.find() && Integer.parseInt(v.group(1)) >= 30) continue;
                // Every folder whose name starts with "values" gets the values rewrites. All other
                // folders get the @id rewrite instead.
                boolean values = fname.startsWith("values");
                try (Stream<Path> files = Files.list(folder)) {
                    for (Path f : (Iterable<Path>) files::iterator) {
                        Path dest = staged.resolve(fname).resolve(f.getFileName().toString());
                        Files.createDirectories(dest.getParent());
                        // Non-XML files, such as images, are copied unchanged.
                        if (!f.toString().endsWith(".xml")) {
                            Files.copy(f, dest, StandardCopyOption.REPLACE_EXISTING);
                            continue;
                        }
                        Files.writeString(dest, rewrite(Files.readString(f), values, macros));
                    }
                }
            }
        }
    }

    /**
     * Applies fixed text rewrites in this order: macro definitions are removed, macro references
     * are expanded, lStar attributes are dropped, then the values-only or other-folder fixes run.
     */
    static String rewrite(String xml, boolean values, Map<String, String> macros) {
        xml = MACRO.matcher(xml).replaceAll("");
        // Runs up to three rounds, so a macro whose value is another macro reference still
        // expands. An unknown name is left as written and remains after the third round.
        // quoteReplacement keeps any $ or \ in a value literal.
        for (int i = 0; i < 3 && xml.contains("@macro/"); i++) {
            Matcher m = Pattern.compile("@macro/([A-Za-z0-9_.]+)").matcher(xml);
            StringBuilder sb = new StringBuilder();
            while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(macros.getOrDefault(m.group(1), m.group())));
            m.appendTail(sb);
            xml = sb.toString();
        }
        // android:lStar is removed both as an attribute and as a styleable entry, because the API
        // 29 framework does not define it. writeR later maps the library symbols named after it.
        xml = xml.replaceAll("\\s+android:lStar=\"[^\"]*\"", "");
        xml = xml.replaceAll("<attr\\s+name=\"android:lStar\"\\s*/>", "");
        if (values) {
            // Bare <id name="x"/> declarations and empty <id></id> declarations both become <item
            // type="id" name="x"/>.
            xml = xml.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
            xml = xml.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
            // A redeclared framework attribute loses its format in either attribute order, so
            // <attr name="android:x" format="color"/> becomes <attr name="android:x"/>.
            xml = xml.replaceAll("(<attr\\s+name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1");
            xml = xml.replaceAll("<attr\\s+format=\"[^\"]*\"\\s+(name=\"android:[^\"]+\")", "<attr $1");
            // A percent dimen such as <dimen name="a">50%p</dimen> becomes a fraction item holding
            // 50%p. The % is optional in the pattern, so a unitless <dimen name="a">0.5</dimen> is
            // converted too.
            xml = xml.replaceAll("<dimen\\s+name=\"([^\"]+)\"\\s*>([0-9.]+%p?)</dimen>",
                    "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>");
        } else {
            // Outside values folders, every attribute value starting with @id/ becomes @+id/, so
            // the id is created even when no values file declares it.
            xml = xml.replace("=\"@id/", "=\"@+id/");
        }
        return xml;
    }

    /**
     * The -S order is the app's res first, then each library in unpack order, and
     * --auto-add-overlay lets a later directory add names that the earlier ones lack. -m with -J
     * writes R.java under aapt-gen. -F writes the resources.ap_ that the properties file names,
     * and --output-text-symbols puts R.txt in the android directory for writeR.
     */
    static void runAapt(List<Path> libRes) throws Exception {
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "-J", android.resolve("aapt-gen").toString(),
                "--auto-add-overlay", "--no-version-vectors", "-M", "src/main/AndroidManifest.xml"));
        Files.createDirectories(android.resolve("aapt-gen"));
        if (Files.isDirectory(Paths.get("src/main/res"))) cmd.addAll(List.of("-S", "src/main/res"));
        for (Path r : libRes) cmd.addAll(List.of("-S", r.toString()));
        if (Files.isDirectory(Paths.get("src/main/assets"))) cmd.addAll(List.of("-A", "src/main/assets"));
        cmd.addAll(List.of("-I", FRAMEWORK, "-F", android.resolve("resources.ap_").toString(),
                "--output-text-symbols", android.toString()));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // stderr is merged into stdout, and the output is read fully before waitFor so aapt cannot
        // stall on a full pipe. The output is printed only when aapt exits with a nonzero code.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            System.err.println(out);
            throw new IllegalStateException("aapt failed");
        }
    }

    /** One symbol of R.txt: its Java type, resource type, name and value text. */
    record Sym(String javaType, String type, String name, String value) {}

    /**
     * The app package and every extra package, separated by commas or whitespace, get the complete
     * table. Each library package not among them gets only the symbols its own R.txt listed, with
     * values taken from the app table.
     */
    static void writeR(Map<String, Set<String>> libSymbols, String extra) throws IOException {
        Map<String, Sym> table = new LinkedHashMap<>();
        for (String line : Files.readAllLines(android.resolve("R.txt"))) {
            // Splits into at most four fields, so a styleable array value such as "{ 0x1, 0x2 }"
            // stays one field. Entries are keyed "type name" and keep aapt's order.
            String[] p = line.split(" ", 4);
            if (p.length == 4) table.put(p[1] + " " + p[2], new Sym(p[0], p[1], p[2], p[3]));
        }
        Path out = target.resolve("generated-sources/r");
        deleteTree(out);
        Set<String> full = new TreeSet<>(List.of(APP_PACKAGE));
        for (String pkg : extra.split("[,\\s]+")) if (!pkg.isBlank()) full.add(pkg);
        for (String pkg : full) writeRClass(out, pkg, table.values());
        List<String> missing = new ArrayList<>();
        for (Map.Entry<String, Set<String>> lib : libSymbols.entrySet()) {
            if (full.contains(lib.getKey())) continue;
            List<Sym> syms = new ArrayList<>();
            for (String key : lib.getValue()) {
                Sym s = table.get(key);
                // rewrite dropped android:lStar, so a key such as "styleable Foo_android_lStar"
                // falls back to the value of "styleable Foo_lStar" while keeping the library's own
                // name.
                if (s == null && key.contains("_android_lStar")) {
                    Sym alias = table.get(key.replace("_android_lStar", "_lStar"));
                    if (alias != null) s = new Sym(alias.javaType(), alias.type(), key.split(" ")[1], alias.value());
                }
                // A symbol that is still absent gets a placeholder and is logged. "styleable Foo"
                // has no underscore, so it is the array and becomes int[] { }. "styleable
                // Foo_bar", or a symbol of any other type, becomes int 0.
                if (s == null) {
                    missing.add(lib.getKey() + " " + key);
                    String[] k = key.split(" ");
                    boolean array = k[0].equals("styleable") && !k[1].contains("_");
                    s = new Sym(array ? "int[]" : "int", k[0], k[1], array ? "{ }" : "0");
                }
                syms.add(s);
            }
            writeRClass(out, lib.getKey(), syms);
        }
        // Rewritten on every run, and left empty when nothing is missing.
        Files.write(android.resolve("missing-library-symbols.txt"), missing);
    }

    /**
     * Writes one nested class per resource type, sorted by the TreeMap, and symbols keep their
     * input order inside each class. Array braces are stripped and restored, so "{ 0x1, 0x2 }" and
     * "{ }" both come out as Java array initializers.
     */
    static void writeRClass(Path out, String pkg, Collection<Sym> syms) throws IOException {
        Map<String, List<Sym>> byType = new TreeMap<>();
        for (Sym s : syms) byType.computeIfAbsent(s.type(), k -> new ArrayList<>()).add(s);
        StringBuilder sb = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, List<Sym>> e : byType.entrySet()) {
            sb.append("  public static final class ").append(e.getKey()).append(" {\n");
            for (Sym s : e.getValue()) {
                String v = s.javaType().equals("int[]") ? "{" + s.value().replaceAll("[{}]", "") + "}" : s.value();
                sb.append("    public static final ").append(s.javaType()).append(' ').append(s.name())
                        .append(" = ").append(v).append(";\n");
            }
            sb.append("  }\n");
        }
        sb.append("}\n");
        // Dots in the package become directories under generated-sources/r.
        Path file = out.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(file.getParent());
        Files.writeString(file, sb.toString());
    }
}
