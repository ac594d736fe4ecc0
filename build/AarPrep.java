// Build helper run by exec-maven-plugin (generate-sources) as `java build/AarPrep.java key=value...` from the project dir.
// Does what the Android Gradle plugin would for the AARs (see BUILD-NOTES "AAR handling"):
//  1. unzips each AAR listed in target/aars/{main,test}-aars.txt (maven-dependency-plugin build-classpath)
//     to target/aars/{main,test}/<aar file name>/ (skipped when the size+mtime marker matches);
//  2. copies the entries of classes.jar + libs/*.jar into target/classes (test AARs: target/test-classes),
//     renaming META-INF/x.kotlin_module to META-INF/<aar>__x.kotlin_module so kotlinc sees every one of them;
//  3. patches the AARs' res/values*/*.xml for aapt v1;
//  4. runs aapt with the app res first, then stubs/res, then every AAR res dir, and --extra-packages = the AAR
//     packages whose R classes are referenced from AAR classes (constant-pool scan) plus extraPackages.
// Keys (all optional): target, classes, testClasses, gen, extraPackages (colon-separated), aapt, framework.
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class AarPrep {
    /**
     * Matches a class name ("com/foo/R$id") or a descriptor ("Lcom/foo/R$id;"); group 1 is the
     * package with slashes, "com/foo".
     */
    static final Pattern R_REF = Pattern.compile("(?:^|L)([A-Za-z_][\\w/]*)/R\\$\\w+");
    static final Pattern PACKAGE = Pattern.compile("package=\"([^\"]+)\"");
    // aapt v1 fixes: lStar is API 31 (unknown to the framework-res aapt knows); android: attrs must not redefine a
    // format inside a styleable; <id name=".."/> tags are not understood.
    static final String[][] RES_FIXES = {
        {"<attr name=\"android:lStar\"\\s*/>", "<attr name=\"android_lStar\" format=\"float\"/>"},
        {"(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1"},
        {"<attr format=\"[^\"]*\"\\s+(name=\"android:[^\"]+\")", "<attr $1"},
        {"<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>"},
    };

    final Map<String, String> opt = new HashMap<>();
    final Set<String> referencedR = new HashSet<>();

    public static void main(String[] args) throws Exception {
        AarPrep p = new AarPrep();
        for (String a : args) {
            int i = a.indexOf('=');
            // Every argument must contain '='. One without it makes indexOf return -1, and
            // substring then throws.
            p.opt.put(a.substring(0, i), a.substring(i + 1));
        }
        System.exit(p.run());
    }

    String opt(String key, String def) { return opt.getOrDefault(key, def); }

    int run() throws Exception {
        Path target = Paths.get(opt("target", "target"));
        // Only main AAR classes are scanned for R references, so test AARs never add extra
        // packages.
        List<Path> mainAars = unpack(target.resolve("aars/main-aars.txt"), target.resolve("aars/main"),
                Paths.get(opt("classes", target + "/classes")), true);
        unpack(target.resolve("aars/test-aars.txt"), target.resolve("aars/test"),
                Paths.get(opt("testClasses", target + "/test-classes")), false);

        // This order becomes the order of the -S flags: app res, then stubs, then AARs in list
        // order.
        List<String> resDirs = new ArrayList<>();
        for (String d : List.of("src/main/res", "stubs/res"))
            if (Files.isDirectory(Paths.get(d))) resDirs.add(d);
        Set<String> extra = new LinkedHashSet<>();
        for (Path aar : mainAars) {
            Path res = aar.resolve("res");
            // An AAR without resource files is not patched, not passed to aapt and gets no R
            // class.
            if (!hasFiles(res)) continue;
            patchRes(res);
            resDirs.add(res.toString());
            String pkg = manifestPackage(aar.resolve("AndroidManifest.xml"));
            // Only AAR packages whose R class some AAR class refers to get an R class generated.
            if (pkg != null && referencedR.contains(pkg)) extra.add(pkg);
        }
        // An empty option splits into [""], which is skipped. The LinkedHashSet keeps first-seen
        // order and drops repeats.
        for (String p : opt("extraPackages", "").split(":")) if (!p.isBlank()) extra.add(p.trim());

        Path gen = Paths.get(opt("gen", target + "/generated-sources/aapt"));
        Files.createDirectories(gen);
        List<String> cmd = new ArrayList<>(List.of(opt("aapt", "aapt"), "package", "-f", "-m", "--auto-add-overlay",
                "-M", "src/main/AndroidManifest.xml",
                "-I", opt("framework", "/usr/share/android-framework-res/framework-res.apk"),
                "-J", gen.toString(), "-F", target.resolve("resources.ap_").toString()));
        if (Files.isDirectory(Paths.get("src/main/assets"))) cmd.addAll(List.of("-A", "src/main/assets"));
        for (String r : resDirs) cmd.addAll(List.of("-S", r)); // aapt v1: the FIRST -S wins (app over stubs over AARs)
        if (!extra.isEmpty()) cmd.addAll(List.of("--extra-packages", String.join(":", extra)));
        // Written before aapt runs, so the command is on disk when aapt fails.
        Files.writeString(target.resolve("aars/aapt-command.txt"), String.join(" ", cmd) + "\n");
        System.out.println("[AarPrep] " + mainAars.size() + " main AARs, extra packages: " + extra);
        // aapt's output goes to the build log. Its exit code becomes this program's exit code.
        int rc = new ProcessBuilder(cmd).inheritIO().start().waitFor();
        if (rc != 0) System.err.println("[AarPrep] aapt failed (" + rc + "): " + target.resolve("aars/aapt-command.txt"));
        return rc;
    }

    /** Unzips the AARs named in the list file; copies their classes into out. Returns the unpacked dirs in list order. */
    List<Path> unpack(Path list, Path into, Path out, boolean scan) throws IOException {
        List<Path> dirs = new ArrayList<>();
        if (!Files.exists(list)) return dirs;
        // The list file holds one classpath string. An empty file gives [""], which the .aar check
        // skips. Plain jars are skipped too.
        for (String entry : Files.readString(list).trim().split(Pattern.quote(File.pathSeparator))) {
            if (!entry.endsWith(".aar")) continue;
            Path aar = Paths.get(entry), dir = into.resolve(aar.getFileName().toString().replaceFirst("\\.aar$", ""));
            // Example stamp: "4096:1000" for a 4096-byte file modified at 1000 ms.
            String stamp = Files.size(aar) + ":" + Files.getLastModifiedTime(aar).toMillis();
            Path marker = dir.resolve(".unpacked");
            // The marker is written only after a full unzip. An interrupted run leaves no marker,
            // so the next run unpacks again. deleteTree drops files left by an older AAR.
            if (!Files.exists(marker) || !Files.readString(marker).equals(stamp)) {
                deleteTree(dir);
                unzip(new FileInputStream(aar.toFile()), dir);
                Files.writeString(marker, stamp);
            }
            // classes.jar comes first, then libs jars in sorted order. Entries that differ are
            // overwritten, so a later jar wins.
            List<Path> jars = new ArrayList<>(List.of(dir.resolve("classes.jar")));
            if (Files.isDirectory(dir.resolve("libs")))
                try (Stream<Path> s = Files.list(dir.resolve("libs"))) {
                    s.filter(p -> p.toString().endsWith(".jar")).sorted().forEach(jars::add);
                }
            for (Path jar : jars) if (Files.exists(jar)) copyClasses(jar, out, dir.getFileName().toString(), scan);
            dirs.add(dir);
        }
        return dirs;
    }

    static void unzip(InputStream in, Path dir) throws IOException {
        try (ZipInputStream zin = new ZipInputStream(new BufferedInputStream(in))) {
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                Path p = dir.resolve(e.getName()).normalize();
                // An entry whose normalized path leaves dir stops the unpack.
                if (!p.startsWith(dir)) throw new IOException("bad zip entry " + e.getName());
                if (e.isDirectory()) { Files.createDirectories(p); continue; }
                // Parents are created here because entries may come without their directory
                // entries.
                Files.createDirectories(p.getParent());
                Files.copy(zin, p, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    void copyClasses(Path jar, Path out, String aarName, boolean scan) throws IOException {
        try (ZipInputStream zin = new ZipInputStream(new BufferedInputStream(Files.newInputStream(jar)))) {
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                String name = e.getName();
                // Entries that describe the jar, not its classes, are left out: module
                // descriptors, the manifest and signature files.
                if (e.isDirectory() || name.endsWith("module-info.class") || name.equals("META-INF/MANIFEST.MF")
                        || name.matches("META-INF/[^/]+\\.(SF|RSA|DSA|EC)")) continue;
                // Example: META-INF/x.kotlin_module from foo-1.0.aar becomes
                // META-INF/foo-1.0__x.kotlin_module. Otherwise same-named modules would overwrite
                // each other.
                if (name.startsWith("META-INF/") && name.endsWith(".kotlin_module"))
                    name = "META-INF/" + aarName + "__" + name.substring(name.lastIndexOf('/') + 1);
                byte[] bytes = zin.readAllBytes();
                // Scanned before the unchanged check, so referencedR is complete even when nothing
                // is written.
                if (scan && name.endsWith(".class")) scanConstantPool(bytes);
                Path p = out.resolve(name);
                if (Files.exists(p) && Arrays.equals(Files.readAllBytes(p), bytes)) continue; // unchanged: keep mtime
                Files.createDirectories(p.getParent());
                Files.write(p, bytes);
            }
        }
    }

    /** Records the packages of every R$xxx class named in the class file's constant pool. */
    void scanConstantPool(byte[] b) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(b));
        // Bytes without the class-file magic are ignored.
        if (in.readInt() != 0xCAFEBABE) return;
        // Skips the minor and major version.
        in.skipBytes(4);
        int count = in.readUnsignedShort();
        // Constant pool indices run from 1 to count - 1.
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            switch (tag) {
                case 1 -> {
                    // Tag 1 is Utf8. readUTF reads the u2 length and the modified UTF-8 that class
                    // files use.
                    Matcher m = R_REF.matcher(in.readUTF());
                    while (m.find()) referencedR.add(m.group(1).replace('/', '.'));
                }
                case 3, 4, 9, 10, 11, 12, 17, 18 -> in.skipBytes(4);
                // Long and double entries take two pool slots.
                case 5, 6 -> { in.skipBytes(8); i++; }
                case 7, 8, 16, 19, 20 -> in.skipBytes(2);
                case 15 -> in.skipBytes(3);
                // An entry's length is unknown for an unknown tag, so the pool cannot be walked
                // further.
                default -> throw new IOException("unknown constant pool tag " + tag);
            }
        }
    }

    /**
     * This runs on every build over the kept unpacked files, so each fix must leave its own output
     * unmatched. Each of RES_FIXES does.
     */
    static void patchRes(Path res) throws IOException {
        try (Stream<Path> s = Files.walk(res)) {
            // Only files whose direct parent is a values* directory are patched.
            for (Path f : s.filter(p -> p.getParent().getFileName().toString().startsWith("values")
                    && p.toString().endsWith(".xml")).collect(Collectors.toList())) {
                String xml = Files.readString(f, StandardCharsets.UTF_8), fixed = xml;
                for (String[] fix : RES_FIXES) fixed = fixed.replaceAll(fix[0], fix[1]);
                // Files are rewritten only when changed, so untouched files keep their mtime.
                if (!fixed.equals(xml)) Files.writeString(f, fixed, StandardCharsets.UTF_8);
            }
        }
    }

    static String manifestPackage(Path manifest) throws IOException {
        if (!Files.exists(manifest)) return null;
        Matcher m = PACKAGE.matcher(Files.readString(manifest));
        // Returns the first package="..." in the file, or null when there is none.
        return m.find() ? m.group(1) : null;
    }

    static boolean hasFiles(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return false;
        try (Stream<Path> s = Files.walk(dir)) { return s.anyMatch(Files::isRegularFile); }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse order deletes children before their directories.
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }
}
