/*
 * Prepares downloaded AARs for a build without the Android Gradle plugin: compiled classes go into
 * one shared class directory, and resources go into one folder per AAR, rewritten for an old aapt.
 * main compares a stamp and returns early when nothing changed. Otherwise it wipes both outputs
 * and makes two passes over the AARs. The first collects every macro definition, so the second,
 * which extracts and rewrites, can inline references across AARs. Service files are gathered in
 * memory and written once at the end, and the stamp is written last.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.MessageDigest;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Unpacks the AARs that maven-dependency-plugin copied (repository layout) so that Maven and aapt 10 can use them.
 * JDK only; run as {@code java UnpackAars.java <aarDir> <classesDir> <resOutDir> <aapt> <framework-res.apk>}.
 *
 * <ul>
 *   <li>classes.jar and libs/*.jar of every AAR are exploded into {@code classesDir} (META-INF/services merged,
 *       signatures, MANIFEST.MF and module-info.class dropped).</li>
 *   <li>res/, R.txt, AndroidManifest.xml and assets/ of every AAR go to {@code resOutDir/<group>__<artifact>/}, the res
 *       rewritten so Debian's aapt 10 accepts it (see TOOLCHAIN.md):
 *       <macro> removed and @macro/x inlined; {@code <id name=x/>} -> {@code <item type="id" name=x/>};
 *       {@code <dimen>30%</dimen>} -> fraction item; format dropped from {@code <attr name="android:..">} in a
 *       styleable; every @+id/x of the AAR's XML declared in values/zz_aapt10_ids.xml; res folders qualified -v30
 *       and up dropped; framework attributes unknown to framework-res.apk (API 29, e.g. android:lStar) dropped from
 *       styleables, style items and XML attributes.</li>
 * </ul>
 * Skips all work when the set of AARs (and this file, if given as 6th argument) did not change since the last run.
 */
public class UnpackAars {
    /**
     * Matches an API level qualifier only where it ends a qualifier segment, as in values-v21 or
     * values-v30-land.
     */
    static final Pattern V_QUALIFIER = Pattern.compile("-v(\\d+)(?=-|$)");
    /**
     * Group 1 is the macro name and group 2 its body. The lazy body stops at the macro's own
     * closing tag, and the trailing whitespace is part of the match, so removing a macro leaves no
     * blank line.
     */
    static final Pattern MACRO = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>\\s*", Pattern.DOTALL);
    static final Pattern MACRO_REF = Pattern.compile("@macro/([A-Za-z0-9_.]+)");
    /**
     * Accepts both the self-closing form and the empty paired form of an id tag.
     */
    static final Pattern ID_TAG = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*(?:/>|>\\s*</id>)");
    /**
     * Only percent values, with an optional minus sign and p suffix such as 30% or -12.5%p, match
     * here; any other dimen is left alone.
     */
    static final Pattern PERCENT_DIMEN = Pattern.compile("<dimen\\s+name=\"([^\"]+)\"\\s*>\\s*(-?[0-9.]+%p?)\\s*</dimen>");
    static final Pattern STYLEABLE = Pattern.compile("<declare-styleable\\b.*?</declare-styleable>", Pattern.DOTALL);
    /**
     * Group 1 holds an attr tag's attributes, and group 2 either the self-closing end or the body
     * through the closing tag, so an attr with enum or flag children is handled as one unit.
     */
    static final Pattern ATTR_DECL = Pattern.compile("<attr\\b([^>]*?)(/>|>.*?</attr>)", Pattern.DOTALL);
    static final Pattern ANDROID_NAME = Pattern.compile("\\bname=\"android:([A-Za-z0-9_]+)\"");
    static final Pattern FORMAT_ATTR = Pattern.compile("\\s+format=\"[^\"]*\"");
    /**
     * Matches a whole item that sets an android: attribute, including the whitespace after it, so
     * dropping the item also removes its line.
     */
    static final Pattern STYLE_ITEM = Pattern.compile("<item\\s+name=\"android:([A-Za-z0-9_]+)\"[^>]*?(?:/>|>.*?</item>)\\s*", Pattern.DOTALL);
    /**
     * The leading whitespace is taken along with the attribute, so dropping it leaves the tag well
     * formed; either kind of quote is accepted.
     */
    static final Pattern XML_ANDROID_ATTR = Pattern.compile("\\s+android:([A-Za-z0-9_]+)\\s*=\\s*(\"[^\"]*\"|'[^']*')");
    /**
     * Id names created inline, as in layouts and other XML.
     */
    static final Pattern PLUS_ID = Pattern.compile("@\\+id/([A-Za-z0-9_.]+)");
    /**
     * Matches an id item with its type and name attributes in either order.
     */
    static final Pattern DECLARED_ID = Pattern.compile("<item\\s+(?:type=\"id\"\\s+name=\"([^\"]+)\"|name=\"([^\"]+)\"\\s+type=\"id\")");

    public static void main(String[] args) throws Exception {
        if (args.length < 5) {
            System.err.println("usage: java UnpackAars.java <aarDir> <classesDir> <resOutDir> <aapt> <framework-res.apk> [<this file>]");
            System.exit(2);
        }
        Path aarDir = Paths.get(args[0]), classesDir = Paths.get(args[1]), resOut = Paths.get(args[2]);
        String aapt = args[3];
        Path frameworkRes = Paths.get(args[4]);

        List<Path> aars;
        // A missing AAR directory yields no AARs rather than an error. AARs are found at any depth
        // and sorted, so the stamp and the order of output do not depend on directory listing
        // order.
        try (Stream<Path> s = Files.exists(aarDir) ? Files.walk(aarDir) : Stream.empty()) {
            aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
        String stamp = stamp(aarDir, aars, args.length > 5 ? Paths.get(args[5]) : null);
        Path stampFile = resOut.resolve(".unpack-stamp");
        // The class directory is checked as well because the stamp lives in resOut; if only
        // classesDir was deleted, the work is redone.
        if (Files.exists(stampFile) && Files.readString(stampFile).equals(stamp) && Files.isDirectory(classesDir)) {
            System.out.println("[UnpackAars] " + aars.size() + " AARs up to date");
            return;
        }
        long t0 = System.currentTimeMillis();
        // Both trees are wiped, so output from an AAR that is no longer present does not linger.
        deleteTree(resOut);
        deleteTree(classesDir);
        Files.createDirectories(resOut);
        Files.createDirectories(classesDir);

        // Read once before any rewrite. This runs aapt and aborts the whole run when the list
        // looks too short.
        Set<String> frameworkAttrs = frameworkAttrs(aapt, frameworkRes);
        Map<String, String> macros = new HashMap<>();
        // pass 1: macros (defined in material, may be referenced by others)
        for (Path aar : aars) {
            // Every AAR is scanned first because a reference may sit in an AAR that sorts before
            // the one defining it. A name defined twice keeps the definition found last in sorted
            // AAR order.
            try (ZipFile z = new ZipFile(aar.toFile())) {
                for (ZipEntry e : Collections.list(z.entries())) {
                    // Qualified values folders are scanned too, and bodies are trimmed before they
                    // are stored.
                    if (e.getName().startsWith("res/values") && e.getName().endsWith(".xml")) {
                        Matcher m = MACRO.matcher(read(z, e));
                        while (m.find()) macros.put(m.group(1), m.group(2).trim());
                    }
                }
            }
        }
        // Service files from all jars accumulate here, keyed by entry path in sorted order, and
        // are written after the loop.
        Map<String, byte[]> services = new TreeMap<>();
        int classFiles = 0;
        for (Path aar : aars) {
            // The folder name drops the version, so two versions of one artifact would share a
            // folder.
            String key = key(aarDir.relativize(aar));
            Path libOut = resOut.resolve(key);
            Map<String, String> resFiles = new TreeMap<>();
            try (ZipFile z = new ZipFile(aar.toFile())) {
                for (ZipEntry e : Collections.list(z.entries())) {
                    String n = e.getName();
                    if (e.isDirectory()) continue;
                    // Class jars go straight into the shared class directory. The returned count
                    // covers the files written, but not service files or entries that were already
                    // present.
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        classFiles += explode(z.getInputStream(e), classesDir, services);
                    } else if (n.equals("R.txt") || n.equals("AndroidManifest.xml") || n.startsWith("assets/")) {
                        // These are copied byte for byte, with no rewriting.
                        copy(z.getInputStream(e), libOut.resolve(n));
                    } else if (n.startsWith("res/")) {
                        // Takes the folder name after res/, for example layout-v31 from
                        // res/layout-v31/x.xml; an entry lying directly in res/ gives its file
                        // name instead.
                        String folder = n.substring(4, n.indexOf('/', 4) < 0 ? n.length() : n.indexOf('/', 4));
                        Matcher v = V_QUALIFIER.matcher(folder);
                        // For example, values-v31 and drawable-v30 are skipped, while values-v28
                        // and plain values are kept. Only the first -v qualifier found is checked.
                        if (v.find() && Integer.parseInt(v.group(1)) >= 30) continue;
                        // XML files are held in memory for the rewrite; other files, such as
                        // images, are copied as they are.
                        if (n.endsWith(".xml")) resFiles.put(n, read(z, e));
                        else copy(z.getInputStream(e), libOut.resolve(n));
                    }
                }
            }
            // An AAR with no XML resources gets no rewrite and no generated ids file.
            if (!resFiles.isEmpty()) writeRes(libOut, resFiles, macros, frameworkAttrs);
        }
        // Each merged service file is written once, after all jars, so every jar's lines end up in
        // it.
        for (Map.Entry<String, byte[]> s : services.entrySet()) {
            Path p = classesDir.resolve(s.getKey());
            Files.createDirectories(p.getParent());
            Files.write(p, s.getValue());
        }
        // The stamp is written last, and the earlier wipe of resOut removed the old one, so a run
        // that fails midway leaves no stamp and everything is redone on the next run.
        Files.writeString(stampFile, stamp);
        System.out.println("[UnpackAars] " + aars.size() + " AARs, " + classFiles + " class-jar entries, in "
                + (System.currentTimeMillis() - t0) + " ms");
    }

    /** {@code androidx/core/core/1.13.1/core-1.13.1.aar} -> {@code androidx.core__core}. */
    static String key(Path rel) {
        // The last three names are the artifact, the version and the file; every name before them
        // forms the group, joined with dots.
        int n = rel.getNameCount();
        String group = IntStream.range(0, n - 3).mapToObj(i -> rel.getName(i).toString()).collect(Collectors.joining("."));
        return group + "__" + rel.getName(n - 3);
    }

    /**
     * Rewrites one AAR's XML resources for aapt and writes them under libOut, then declares every
     * @+id name that no file in the unqualified values folder declares.
     */
    static void writeRes(Path libOut, Map<String, String> files, Map<String, String> macros, Set<String> fwAttrs)
            throws IOException {
        // plusIds is a TreeSet, so the generated file lists the ids in sorted order.
        Set<String> plusIds = new TreeSet<>(), declaredIds = new HashSet<>();
        for (Map.Entry<String, String> f : files.entrySet()) {
            String name = f.getKey(), text = f.getValue();
            boolean values = name.startsWith("res/values");
            // Macro references are inlined in every file, not only in values files; an unknown
            // macro name is left as written.
            text = replace(MACRO_REF, text, m -> macros.getOrDefault(m.group(1), m.group()));
            if (values) {
                // Definitions are removed only after the references in the same file have been
                // inlined, using bodies gathered from all AARs.
                text = MACRO.matcher(text).replaceAll("");
                text = replace(ID_TAG, text, m -> "<item type=\"id\" name=\"" + m.group(1) + "\"/>");
                text = replace(PERCENT_DIMEN, text, m -> "<item type=\"dimen\" name=\"" + m.group(1)
                        + "\" format=\"fraction\">" + m.group(2) + "</item>");
                // Inside each styleable only attrs named android:x change: one unknown to the
                // framework is removed, and a known one loses its format. Other attrs stay as they
                // are.
                text = replace(STYLEABLE, text, m -> replace(ATTR_DECL, m.group(), a -> {
                    Matcher n = ANDROID_NAME.matcher(a.group(1));
                    if (!n.find()) return a.group();
                    if (!fwAttrs.contains(n.group(1))) return "";
                    return "<attr" + FORMAT_ATTR.matcher(a.group(1)).replaceAll("") + a.group(2);
                }));
                // Applies to every android: item in a values file, not only to items inside
                // styles.
                text = replace(STYLE_ITEM, text, m -> fwAttrs.contains(m.group(1)) ? m.group() : "");
                // Only the unqualified values folder counts as declaring ids, so an id declared
                // only in values-v21 still gets a generated entry.
                if (name.startsWith("res/values/")) {
                    Matcher d = DECLARED_ID.matcher(text);
                    while (d.find()) declaredIds.add(d.group(1) != null ? d.group(1) : d.group(2));
                }
            } else {
                // In layouts, drawables and other XML, any android: attribute missing from the
                // framework list is stripped from its tag.
                text = replace(XML_ANDROID_ATTR, text, m -> fwAttrs.contains(m.group(1)) ? m.group() : "");
            }
            // Ids are collected after the rewrite, so an @+id that sat inside a removed attribute
            // is not declared.
            Matcher p = PLUS_ID.matcher(text);
            while (p.find()) plusIds.add(p.group(1));
            Path out = libOut.resolve(name);
            Files.createDirectories(out.getParent());
            Files.writeString(out, text);
        }
        // For example, a layout with @+id/title and @+id/icon, plus a values/ids.xml that declares
        // title, leaves only icon to be generated.
        plusIds.removeAll(declaredIds);
        if (!plusIds.isEmpty()) {
            StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
            for (String id : plusIds) sb.append("    <item type=\"id\" name=\"").append(id).append("\"/>\n");
            Path out = libOut.resolve("res/values/zz_aapt10_ids.xml");
            Files.createDirectories(out.getParent());
            Files.writeString(out, sb.append("</resources>\n").toString());
        }
    }

    /** Public attribute names of framework-res.apk ({@code android:attr/<name>}). */
    static Set<String> frameworkAttrs(String aapt, Path frameworkRes) throws Exception {
        // Errors go to this process's stderr. Standard output is read line by line to its end
        // before waitFor, so a full output pipe cannot stall aapt.
        Process p = new ProcessBuilder(aapt, "dump", "resources", frameworkRes.toString())
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        Set<String> attrs = new HashSet<>();
        // A line counts only when it carries both the 0x0101 id prefix and an android:attr/ name;
        // group 1 is the bare attribute name.
        Pattern spec = Pattern.compile("spec resource 0x0101[0-9a-f]{4} android:attr/([A-Za-z0-9_]+)");
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
            for (String line; (line = r.readLine()) != null; ) {
                Matcher m = spec.matcher(line);
                if (m.find()) attrs.add(m.group(1));
            }
        }
        // A failed dump, or one with fewer than 1000 names, aborts the run, since too short a list
        // would make the rewrite strip attributes the framework does know.
        if (p.waitFor() != 0 || attrs.size() < 1000)
            throw new IllegalStateException("cannot read framework attributes from " + frameworkRes + " with " + aapt);
        return attrs;
    }

    /**
     * Copies the entries of one jar into classesDir and returns the number of files it wrote;
     * service files are merged into the map instead of being written.
     */
    static int explode(InputStream jar, Path classesDir, Map<String, byte[]> services) throws IOException {
        int count = 0;
        ZipInputStream zin = new ZipInputStream(new BufferedInputStream(jar));
        for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
            String n = e.getName();
            if (e.isDirectory() || n.contains("..")) continue;
            String upper = n.toUpperCase(Locale.ROOT);
            // Upper-casing makes the manifest and signature checks case-insensitive, while
            // module-info.class is matched case-sensitively at any depth.
            if (upper.equals("META-INF/MANIFEST.MF") || n.endsWith("module-info.class")
                    || (upper.startsWith("META-INF/") && (upper.endsWith(".SF") || upper.endsWith(".RSA") || upper.endsWith(".DSA"))))
                continue;
            // The entry is read in full first because service files are buffered in memory rather
            // than copied.
            byte[] data = zin.readAllBytes();
            if (n.startsWith("META-INF/services/")) {
                byte[] old = services.getOrDefault(n, new byte[0]);
                // Appends this jar's content after the earlier content, followed by a newline, so
                // a file without a final newline cannot fuse its last line with the next jar's
                // first. For example, 10 old bytes and 20 new bytes give 31 bytes, with the data
                // at offset 10 and the newline at offset 30.
                byte[] merged = Arrays.copyOf(old, old.length + data.length + 1);
                System.arraycopy(data, 0, merged, old.length, data.length);
                merged[merged.length - 1] = '\n';
                services.put(n, merged);
                continue;
            }
            Path out = classesDir.resolve(n);
            if (Files.exists(out)) continue; // first one wins (same class in two AARs does not happen in practice)
            Files.createDirectories(out.getParent());
            Files.write(out, data);
            count++;
        }
        return count;
    }

    /**
     * Works like replaceAll with a function, but quoteReplacement makes any dollar sign or
     * backslash in the computed text literal.
     */
    static String replace(Pattern p, String text, java.util.function.Function<Matcher, String> f) {
        Matcher m = p.matcher(text);
        StringBuilder sb = new StringBuilder();
        while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(f.apply(m)));
        m.appendTail(sb);
        return sb.toString();
    }

    /**
     * Decodes the entry as UTF-8, whatever encoding the XML declares.
     */
    static String read(ZipFile z, ZipEntry e) throws IOException {
        try (InputStream in = z.getInputStream(e)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Closes the stream it is given. An existing file is overwritten, so a repeated entry path
     * within an AAR's folder keeps the last copy.
     */
    static void copy(InputStream in, Path out) throws IOException {
        Files.createDirectories(out.getParent());
        try (in) {
            Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** Hash of the AARs' names and sizes and of this file's content (when given), so that a changed rewrite redoes the unpacking. */
    static String stamp(Path aarDir, List<Path> aars, Path self) throws Exception {
        // Only each AAR's relative path and byte size enter the hash, in sorted order, followed by
        // this file's bytes when a path to it is given.
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        for (Path a : aars)
            md.update((aarDir.relativize(a) + ":" + Files.size(a) + "\n").getBytes(StandardCharsets.UTF_8));
        if (self != null) md.update(Files.readAllBytes(self));
        return HexFormat.of().formatHex(md.digest());
    }

    /**
     * Deletes children before their parents by walking in reverse path order; a path that does not
     * exist is not an error.
     */
    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            for (Path q : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(q);
        }
    }
}
