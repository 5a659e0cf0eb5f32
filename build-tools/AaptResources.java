import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.MessageDigest;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;

/**
 * Resources of the SDK with Debian's aapt 10 (no Android SDK). JDK only; run as {@code java AaptResources.java key=value...}:
 * <pre>
 *   aapt=aapt  framework=/usr/share/android-framework-res/framework-res.apk
 *   manifest=AndroidManifest.xml  res=own res dir  assets=own assets dir (may be missing)
 *   libs=dir with one folder per AAR (res/, R.txt, AndroidManifest.xml), as written by UnpackAars.java
 *   gen=java output dir  apk=resource apk to write
 *   testManifest=test AndroidManifest.xml (optional; its &lt;application&gt; children are added for Robolectric)
 *   robolectric=dir for com/android/tools/test_config.properties and robolectric.properties (a test resource dir)
 *   mergedManifest=where to write the manifest Robolectric reads (main manifest + test manifest entries)
 *   sdk=35
 *   self=path of this file (its content is part of the up-to-date check)
 * </pre>
 * 1. One aapt run writes the app R.java (non-final ids) and the resource apk (res + assets), so their ids agree.
 *    Its manifest is the SDK manifest plus the test manifest's &lt;application&gt; children (the apk is for
 *    Robolectric only, and Robolectric reads the activities from the manifest inside the apk).
 * 2. Each AAR package with an R.txt gets its own R class (androidx.appcompat.R, ...): entries of its R.txt, with
 *    the ids of the app R.java; styleable arrays sorted by id; a framework attr keeps its R.txt id; a name aapt
 *    did not keep gets 0.
 * 3. Robolectric config files for the test class path.
 * Skips the work when none of the inputs changed.
 */
public class AaptResources {
    public static void main(String[] a) throws Exception {
        Map<String, String> o = new HashMap<>();
        for (String s : a) {
            int i = s.indexOf('=');
            if (i < 0) throw new IllegalArgumentException("expected key=value: " + s);
            o.put(s.substring(0, i), s.substring(i + 1));
        }
        Path manifest = path(o, "manifest"), res = path(o, "res"), assets = path(o, "assets"), libs = path(o, "libs");
        Path gen = path(o, "gen"), apk = path(o, "apk"), robo = path(o, "robolectric");
        Path testManifest = o.containsKey("testManifest") ? path(o, "testManifest") : null;
        String aapt = o.getOrDefault("aapt", "aapt");
        String framework = o.getOrDefault("framework", "/usr/share/android-framework-res/framework-res.apk");
        String sdk = o.getOrDefault("sdk", "35");

        List<Path> libDirs;
        try (Stream<Path> s = Files.list(libs)) {
            libDirs = s.filter(Files::isDirectory).sorted().collect(Collectors.toList());
        }
        // ---- up to date?
        String stamp = stamp(List.of(manifest, res, assets, libs.resolve(".unpack-stamp"), testManifest == null ? manifest : testManifest),
                String.join("|", a) + (o.containsKey("self") ? Files.readString(Paths.get(o.get("self"))) : ""));
        Path stampFile = gen.resolve(".aapt-stamp");
        if (Files.exists(stampFile) && Files.readString(stampFile).equals(stamp) && Files.exists(apk)
                && Files.exists(robo.resolve("com/android/tools/test_config.properties"))) {
            System.out.println("[AaptResources] up to date");
            return;
        }
        long t0 = System.currentTimeMillis();
        deleteTree(gen);
        Files.createDirectories(gen);
        Files.createDirectories(apk.getParent());
        Files.deleteIfExists(apk);

        // The resource apk is only for Robolectric, which reads the manifest inside it (binary resources mode):
        // aapt gets the main manifest + the test manifest's <application> entries; the SDK manifest stays clean.
        Path merged = o.containsKey("mergedManifest") ? path(o, "mergedManifest") : robo.resolveSibling("robolectric-manifest/AndroidManifest.xml");
        Files.createDirectories(merged.getParent());
        Files.writeString(merged, mergeManifest(Files.readString(manifest),
                testManifest != null && Files.exists(testManifest) ? Files.readString(testManifest) : null));

        // ---- 1. aapt
        List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay", "--non-constant-id",
                "-M", merged.toString(), "-I", framework, "-J", gen.toString()));
        // aapt 10 knows no "navigation" resource type: the graphs go in as xml resources from a copy of res/,
        // and R gets a navigation class with their ids (the navigation library reads a graph with getXml).
        List<String> graphs = new ArrayList<>();
        Path ownRes = res;
        if (Files.isDirectory(res.resolve("navigation"))) {
            ownRes = apk.resolveSibling("aapt-res");
            deleteTree(ownRes);
            try (Stream<Path> s = Files.walk(res)) {
                for (Path q : s.collect(Collectors.toList())) {
                    Path rel = res.relativize(q);
                    if (rel.getNameCount() > 0 && rel.getName(0).toString().equals("navigation")) {
                        rel = Paths.get("xml", rel.getNameCount() > 1 ? rel.getFileName().toString() : "");
                        if (Files.isRegularFile(q)) graphs.add(rel.getFileName().toString().replaceFirst("\\.xml$", ""));
                    }
                    if (Files.isDirectory(q)) Files.createDirectories(ownRes.resolve(rel.toString()));
                    else Files.copy(q, ownRes.resolve(rel.toString()));
                }
            }
        }
        if (Files.isDirectory(ownRes)) cmd.addAll(List.of("-S", ownRes.toString()));   // own res first: it wins
        for (Path lib : libDirs)
            if (Files.isDirectory(lib.resolve("res"))) cmd.addAll(List.of("-S", lib.resolve("res").toString()));
        if (Files.isDirectory(assets)) cmd.addAll(List.of("-A", assets.toString()));
        cmd.addAll(List.of("-F", apk.toString()));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) {
            System.err.println("[AaptResources] aapt failed: " + String.join(" ", cmd));
            System.exit(1);
        }
        String appPackage = manifestPackage(manifest);
        Path appR = gen.resolve(appPackage.replace('.', '/')).resolve("R.java");
        if (!graphs.isEmpty()) {
            Map<String, Integer> xml = parseRJava(Files.readString(appR)).get("xml");
            StringBuilder nav = new StringBuilder("    public static final class navigation {\n");
            for (String g : graphs) nav.append(String.format("        public static int %s = 0x%08x;%n", g, xml.get(g)));
            String r = Files.readString(appR);
            int end = r.lastIndexOf('}');
            Files.writeString(appR, r.substring(0, end) + nav + "    }\n" + r.substring(end));
        }
        Map<String, Map<String, Integer>> ids = parseRJava(Files.readString(appR));
        Map<String, Integer> appAttrs = ids.getOrDefault("attr", Map.of());

        // ---- 2. library R classes, from R.txt (libraries sharing a package are merged)
        Map<String, List<Path>> byPackage = new TreeMap<>();
        for (Path lib : libDirs) {
            Path rTxt = lib.resolve("R.txt"), m = lib.resolve("AndroidManifest.xml");
            if (!Files.exists(rTxt) || Files.size(rTxt) == 0 || !Files.exists(m)) continue;
            String pkg = manifestPackage(m);
            if (pkg.equals(appPackage)) continue;
            byPackage.computeIfAbsent(pkg, k -> new ArrayList<>()).add(rTxt);
        }
        int missing = 0;
        for (Map.Entry<String, List<Path>> e : byPackage.entrySet()) {
            // type -> name -> value (scalar id) ; styleables separately
            Map<String, Map<String, Integer>> scalars = new TreeMap<>();
            Map<String, int[]> oldArrays = new TreeMap<>();
            Map<String, Map<String, Integer>> members = new TreeMap<>(); // styleable -> member name -> old index
            List<String[]> memberLines = new ArrayList<>();
            for (Path rTxt : e.getValue()) {
                for (String line : Files.readAllLines(rTxt)) {
                    line = line.trim();
                    if (line.isEmpty()) continue;
                    String[] f = line.split("\\s+", 4);
                    if (f[0].equals("int[]")) {
                        String body = f[3].replaceAll("[{}\\s]", "");
                        oldArrays.put(f[2], body.isEmpty() ? new int[0]
                                : Arrays.stream(body.split(",")).mapToInt(AaptResources::parseInt).toArray());
                    } else if (f[1].equals("styleable")) {
                        memberLines.add(f);
                    } else {
                        scalars.computeIfAbsent(f[1], k -> new TreeMap<>()).put(f[2], parseInt(f[3]));
                    }
                }
            }
            for (String[] f : memberLines) {
                String best = null;
                for (String s : oldArrays.keySet())
                    if (f[2].startsWith(s + "_") && (best == null || s.length() > best.length())) best = s;
                if (best == null) continue;
                members.computeIfAbsent(best, k -> new LinkedHashMap<>()).put(f[2].substring(best.length() + 1), parseInt(f[3]));
            }
            StringBuilder sb = new StringBuilder();
            sb.append("/* Generated by build-tools/AaptResources.java from R.txt with the ids of ").append(appPackage)
              .append(".R. Do not edit. */\npackage ").append(e.getKey()).append(";\n\npublic final class R {\n    private R() {}\n");
            for (Map.Entry<String, Map<String, Integer>> t : scalars.entrySet()) {
                Map<String, Integer> appIds = ids.getOrDefault(t.getKey(), Map.of());
                sb.append("    public static final class ").append(t.getKey()).append(" {\n        private ").append(t.getKey()).append("() {}\n");
                for (String name : t.getValue().keySet()) {
                    Integer id = appIds.get(name);
                    if (id == null) { missing++; debug(e.getKey() + " " + t.getKey() + " " + name); }
                    sb.append("        public static final int ").append(name).append(" = ").append(hex(id == null ? 0 : id)).append(";\n");
                }
                sb.append("    }\n");
            }
            if (!oldArrays.isEmpty()) {
                sb.append("    public static final class styleable {\n        private styleable() {}\n");
                for (Map.Entry<String, int[]> s : oldArrays.entrySet()) {
                    int[] old = s.getValue();
                    Map<String, Integer> mem = members.getOrDefault(s.getKey(), Map.of());
                    List<long[]> pairs = new ArrayList<>(); // newId, oldIndex
                    String[] nameAt = new String[old.length];
                    for (Map.Entry<String, Integer> m : mem.entrySet()) if (m.getValue() < old.length) nameAt[m.getValue()] = m.getKey();
                    for (int i = 0; i < old.length; i++) {
                        int id;
                        if ((old[i] >>> 24) == 0x01) id = old[i];                      // framework attr: keep
                        else if (nameAt[i] != null && appAttrs.containsKey(nameAt[i])) id = appAttrs.get(nameAt[i]);
                        else { id = 0; missing++; debug(e.getKey() + " styleable " + s.getKey() + " member " + nameAt[i]); }
                        pairs.add(new long[]{id, i});
                    }
                    pairs.sort(Comparator.comparingLong(x -> x[0]));
                    int[] newIndex = new int[old.length];
                    sb.append("        public static final int[] ").append(s.getKey()).append(" = {");
                    for (int k = 0; k < pairs.size(); k++) {
                        newIndex[(int) pairs.get(k)[1]] = k;
                        sb.append(k == 0 ? " " : ", ").append(hex((int) pairs.get(k)[0]));
                    }
                    sb.append(" };\n");
                    for (Map.Entry<String, Integer> m : mem.entrySet())
                        if (m.getValue() < old.length)
                            sb.append("        public static final int ").append(s.getKey()).append('_').append(m.getKey())
                              .append(" = ").append(newIndex[m.getValue()]).append(";\n");
                }
                sb.append("    }\n");
            }
            sb.append("}\n");
            Path out = gen.resolve(e.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(out.getParent());
            Files.writeString(out, sb.toString());
        }

        // ---- 3. Robolectric
        Files.createDirectories(robo.resolve("com/android/tools"));
        Properties tc = new Properties();
        tc.setProperty("android_resource_apk", apk.toAbsolutePath().toString());
        tc.setProperty("android_merged_manifest", merged.toAbsolutePath().toString());
        tc.setProperty("android_custom_package", appPackage);
        try (Writer w = Files.newBufferedWriter(robo.resolve("com/android/tools/test_config.properties"))) {
            tc.store(w, "Generated by build-tools/AaptResources.java");
        }
        Files.writeString(robo.resolve("robolectric.properties"), "sdk=" + sdk + "\n");

        Files.writeString(stampFile, stamp);
        System.out.println("[AaptResources] R for " + appPackage + " + " + byPackage.size() + " library packages ("
                + missing + " names without an id -> 0), " + apk.getFileName() + ", in " + (System.currentTimeMillis() - t0) + " ms");
    }

    /** Adds the children of the test manifest's &lt;application&gt; (activities, ...) to the main manifest. */
    static String mergeManifest(String main, String test) {
        if (test == null) return main;
        test = test.replaceAll("(?s)<!--.*?-->", "");
        Matcher t = Pattern.compile("<application\\b[^>]*?>(.*)</application>", Pattern.DOTALL).matcher(test);
        if (!t.find()) return main;
        String extra = "\n        <!-- from the test manifest -->" + t.group(1);
        Matcher selfClosing = Pattern.compile("(<application\\b[^>]*?)/>", Pattern.DOTALL).matcher(main);
        if (selfClosing.find())
            return main.substring(0, selfClosing.start()) + selfClosing.group(1) + ">" + extra + "</application>"
                    + main.substring(selfClosing.end());
        int end = main.lastIndexOf("</application>");
        if (end < 0) throw new IllegalStateException("main manifest has no <application>");
        return main.substring(0, end) + extra + main.substring(end);
    }

    /** type -> name -> id of the aapt R.java (scalars only; styleable arrays are not needed). */
    static Map<String, Map<String, Integer>> parseRJava(String src) {
        src = src.replaceAll("(?s)/\\*.*?\\*/", "").replaceAll("//[^\n]*", "");
        Map<String, Map<String, Integer>> out = new HashMap<>();
        Matcher cls = Pattern.compile("public static final class (\\w+)\\s*\\{").matcher(src);
        List<int[]> starts = new ArrayList<>();
        List<String> names = new ArrayList<>();
        while (cls.find()) { starts.add(new int[]{cls.end()}); names.add(cls.group(1)); }
        Pattern field = Pattern.compile("public static (?:final )?int (\\w+)\\s*=\\s*(0x[0-9a-fA-F]+|\\d+)\\s*;");
        for (int i = 0; i < names.size(); i++) {
            int from = starts.get(i)[0], to = i + 1 < names.size() ? starts.get(i + 1)[0] : src.length();
            Matcher f = field.matcher(src.substring(from, to));
            Map<String, Integer> m = out.computeIfAbsent(names.get(i), k -> new HashMap<>());
            while (f.find()) m.put(f.group(1), parseInt(f.group(2)));
        }
        return out;
    }

    static String manifestPackage(Path manifest) throws IOException {
        Matcher m = Pattern.compile("<manifest\\b[^>]*?\\bpackage\\s*=\\s*\"([^\"]+)\"", Pattern.DOTALL).matcher(Files.readString(manifest));
        if (!m.find()) throw new IllegalStateException("no package in " + manifest);
        return m.group(1);
    }

    static int parseInt(String s) {
        s = s.trim();
        return s.startsWith("0x") ? Integer.parseUnsignedInt(s.substring(2), 16) : Integer.parseInt(s);
    }

    static void debug(String s) { if (System.getenv("AAPT_RESOURCES_DEBUG") != null) System.err.println("[AaptResources] no id: " + s); }

    static String hex(int v) { return "0x" + Integer.toHexString(v); }

    static Path path(Map<String, String> o, String k) {
        String v = o.get(k);
        if (v == null) throw new IllegalArgumentException("missing " + k + "=");
        return Paths.get(v);
    }

    /** Hash of the paths, sizes and times of every file below the given paths, plus the arguments. */
    static String stamp(List<Path> roots, String args) throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        md.update(args.getBytes(StandardCharsets.UTF_8));
        for (Path r : roots) {
            if (!Files.exists(r)) { md.update(("missing " + r).getBytes(StandardCharsets.UTF_8)); continue; }
            try (Stream<Path> s = Files.walk(r)) {
                for (Path f : s.filter(Files::isRegularFile).sorted().collect(Collectors.toList()))
                    md.update((f + ":" + Files.size(f) + ":" + Files.getLastModifiedTime(f).toMillis() + "\n").getBytes(StandardCharsets.UTF_8));
            }
        }
        return HexFormat.of().formatHex(md.digest());
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            for (Path q : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(q);
        }
    }
}
