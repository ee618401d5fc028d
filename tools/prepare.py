#!/usr/bin/env python3
"""Build preparation that Maven can't do alone (run before mvn; build.sh does).

1. Fetches the Android and JVM libraries listed in tools/android-libs.txt (through mvn, so settings are
   honoured), extracts each AAR's classes.jar, libs/*.jar, res/ and R.txt, and merges every class into
   target/libs/android-libs.jar, which pom.xml puts on the class path.
2. Copies the libraries' resources with the changes Debian's aapt v1 (API 29 framework) needs, links them
   with src/main/res into target/resources.ap_ and writes R for the app and for each library package.
3. Writes target/build-src: the files of src/main/java less those listed in tools/not-built.txt, and the
   stand-ins for outside code that can't be had (stubs/android).
4. Writes Robolectric's test_config.properties so tests find the linked resources.
"""
import hashlib, os, re, shutil, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.environ.get("BUILD_DIR") or os.path.join(ROOT, "target")
LIBS = os.path.join(TARGET, "libs")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
APP_PACKAGE = "com.lorlevex.news"
ANDROID_NS = "http://schemas.android.com/apk/res/android"


def read_list(name):
    with open(os.path.join(ROOT, "tools", name)) as f:
        return [l.strip() for l in f if l.strip() and not l.startswith("#")]


def fetch():
    coords = read_list("android-libs.txt")
    stamp = hashlib.sha1("\n".join(coords).encode()).hexdigest()
    stamp_file = os.path.join(LIBS, "stamp")
    if os.path.exists(stamp_file) and open(stamp_file).read() == stamp:
        return
    shutil.rmtree(LIBS, ignore_errors=True)
    os.makedirs(LIBS)
    deps = []
    for c in coords:
        g, a, v, t = c.split(":")
        deps.append(f"<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>"
                    f"<type>{t}</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId>"
                    f"</exclusion></exclusions></dependency>")
    with open(os.path.join(LIBS, "pom.xml"), "w") as f:
        f.write("<project xmlns=\"http://maven.apache.org/POM/4.0.0\"><modelVersion>4.0.0</modelVersion>"
                "<groupId>local</groupId><artifactId>android-libs</artifactId><version>1</version>"
                "<packaging>pom</packaging><dependencies>" + "".join(deps) + "</dependencies></project>")
    subprocess.run(["mvn", "-q", "-B", "-f", os.path.join(LIBS, "pom.xml"),
                    "org.apache.maven.plugins:maven-dependency-plugin:3.8.1:copy-dependencies",
                    "-Dmdep.prependGroupId=true", "-DoutputDirectory=" + os.path.join(LIBS, "raw")], check=True)
    jars = []
    for name in sorted(os.listdir(os.path.join(LIBS, "raw"))):
        path = os.path.join(LIBS, "raw", name)
        base = name.rsplit(".", 1)[0]
        if name.endswith(".jar"):
            jars.append(path)
            continue
        out = os.path.join(LIBS, "aar", base)
        with zipfile.ZipFile(path) as z:
            z.extractall(out)
        for root, _, files in os.walk(out):
            jars += [os.path.join(root, f) for f in files if f.endswith(".jar")]
    merged = os.path.join(LIBS, "android-libs.jar")
    seen = set()
    with zipfile.ZipFile(merged, "w", zipfile.ZIP_DEFLATED) as out:
        for j in jars:
            with zipfile.ZipFile(j) as z:
                for info in z.infolist():
                    n = info.filename
                    if n in seen or info.is_dir() or re.match(r"META-INF/.*\.(SF|RSA|DSA)$", n) \
                            or n == "META-INF/MANIFEST.MF":
                        continue
                    seen.add(n)
                    out.writestr(n, z.read(n))
    with open(stamp_file, "w") as f:
        f.write(stamp)


NS = {"android": ANDROID_NS, "app": "http://schemas.android.com/apk/res-auto",
      "tools": "http://schemas.android.com/tools", "aapt": "http://schemas.android.com/aapt"}
for _p, _u in NS.items():
    ET.register_namespace(_p, _u)
AAPT_ATTR = "{%s}attr" % NS["aapt"]
LOCALE = re.compile(r"^([a-z]{2,3}|r[A-Z]{2}|b\+.*)$")
FRAMEWORK_REF = re.compile(r"[@?]\*?android:(?:([a-z]+)/)?([\w.]+)")


def framework_names():
    out = subprocess.run(["aapt", "dump", "resources", FRAMEWORK], capture_output=True, text=True).stdout
    return set(re.findall(r"spec resource 0x\w+ android:(\w+/[\w.]+):", out))


def keep_dir(name):
    parts = name.split("-")[1:]
    for q in parts:
        if LOCALE.match(q) and q not in ("land", "port", "night", "ldrtl", "ldltr"):
            return False
        if re.match(r"^v(\d+)$", q) and int(q[1:]) > 29:
            return False
    return True


def missing_ref(text, fw):
    for t, n in FRAMEWORK_REF.findall(text or ""):
        if (t or "attr") + "/" + n not in fw:
            return True
    return False


def fix_values(root, fw, macros):
    for el in list(root):
        name = el.get("name", "")
        if el.tag == "macro":
            root.remove(el)
            continue
        if el.tag == "id":
            el.tag = "item"
            el.set("type", "id")
        if el.tag == "dimen" and el.text and not re.search(r"(dp|dip|sp|px|pt|in|mm)$", el.text.strip()) \
                and not el.text.strip().startswith("@"):
            el.tag = "item"
            el.set("type", "dimen")
            if not el.text.strip().endswith("%"):
                el.set("format", "float")
        if el.tag == "declare-styleable":
            seen = set()
            for a in list(el):
                n = a.get("name", "")
                if n.startswith("android:"):
                    a.attrib.pop("format", None)
                    for c in list(a):
                        a.remove(c)
                    if "attr/" + n[8:] not in fw:
                        n = n[8:]
                        a.set("name", n)
                        a.attrib.pop("format", None)
                if n in seen:
                    el.remove(a)
                seen.add(n)
            continue
        if el.tag == "attr" and name.startswith("android:"):
            root.remove(el)
            continue
        if name.startswith("android:") and "attr/" + name[8:] not in fw:
            root.remove(el)
            continue
        for it in list(el):
            n = it.get("name", "")
            if (n.startswith("android:") and "attr/" + n[8:] not in fw) or missing_ref(it.text, fw):
                el.remove(it)
            elif it.text:
                it.text = expand_macros(it.text, macros)
        if el.text:
            el.text = expand_macros(el.text, macros)
            if missing_ref(el.text, fw):
                root.remove(el)
        parent = el.get("parent", "")
        if missing_ref(parent, fw):
            el.set("parent", "")


def expand_macros(text, macros):
    return re.sub(r"@macro/([\w.]+)", lambda m: macros.get(m.group(1), m.group(0)), text)


def fix_file_xml(el, fw, macros, extract):
    for k in list(el.attrib):
        v = el.attrib[k]
        if k.startswith("{%s}" % ANDROID_NS) and "attr/" + k.split("}")[1] not in fw:
            del el.attrib[k]
            continue
        v = expand_macros(v, macros)
        if missing_ref(v, fw):
            del el.attrib[k]
            continue
        if v.startswith("@id/"):
            v = "@+id/" + v[4:]
        el.attrib[k] = v
    for c in list(el):
        if c.tag == AAPT_ATTR:
            el.remove(c)
            child = [x for x in c if isinstance(x.tag, str)][0]
            fix_file_xml(child, fw, macros, extract)
            attr = c.get("name")
            prefix, _, local = attr.partition(":")
            key = "{%s}%s" % (NS.get(prefix, NS["app"]), local) if local else attr
            el.set(key, extract(child))
        else:
            fix_file_xml(c, fw, macros, extract)


ANIMATOR_TAGS = {"objectAnimator", "animator", "set", "propertyValuesHolder"}


def copy_library_res(fw):
    out_root = os.path.join(TARGET, "lib-res")
    shutil.rmtree(out_root, ignore_errors=True)
    dirs, packages, macros = [], [], {}
    aars = os.path.join(LIBS, "aar")
    for lib in sorted(os.listdir(aars)):
        vals = os.path.join(aars, lib, "res", "values", "values.xml")
        if os.path.exists(vals):
            for el in ET.parse(vals).getroot():
                if el.tag == "macro":
                    macros[el.get("name")] = el.text or ""
    for lib in sorted(os.listdir(aars)):
        res = os.path.join(aars, lib, "res")
        rtxt = os.path.join(aars, lib, "R.txt")
        if os.path.exists(rtxt) and os.path.getsize(rtxt) > 0:
            pkg = ET.parse(os.path.join(aars, lib, "AndroidManifest.xml")).getroot().get("package")
            packages.append((pkg, rtxt))
        if not os.path.isdir(res):
            continue
        out = os.path.join(out_root, lib)
        counter = [0]
        for sub in sorted(os.listdir(res)):
            if not keep_dir(sub):
                continue
            os.makedirs(os.path.join(out, sub), exist_ok=True)
            for f in sorted(os.listdir(os.path.join(res, sub))):
                src, dst = os.path.join(res, sub, f), os.path.join(out, sub, f)
                if not f.endswith(".xml"):
                    shutil.copy(src, dst)
                    continue
                tree = ET.parse(src)
                root = tree.getroot()
                if sub.startswith("values"):
                    fix_values(root, fw, macros)
                else:
                    base = f[:-4]

                    def extract(child, base=base, sub=sub):
                        counter[0] += 1
                        kind = "animator" if child.tag in ANIMATOR_TAGS else \
                            "interpolator" if child.tag.endswith("Interpolator") else "drawable"
                        name = "%s__inline%d" % (base, counter[0])
                        qual = sub.partition("-")[2]
                        d = os.path.join(out, kind + ("-" + qual if qual else ""))
                        os.makedirs(d, exist_ok=True)
                        ET.ElementTree(child).write(os.path.join(d, name + ".xml"), encoding="utf-8",
                                                    xml_declaration=True)
                        return "@%s/%s" % (kind, name)
                    fix_file_xml(root, fw, macros, extract)
                tree.write(dst, encoding="utf-8", xml_declaration=True)
        if os.path.isdir(out):
            dirs.append(out)
    return dirs, packages


def link_resources():
    fw = framework_names()
    lib_dirs, packages = copy_library_res(fw)
    gen = os.path.join(TARGET, "gen-r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", os.path.join(ROOT, "src", "main", "AndroidManifest.xml"), "-I", FRAMEWORK,
           "-S", os.path.join(ROOT, "src", "main", "res")]
    for d in lib_dirs:
        cmd += ["-S", d]
    assets = os.path.join(ROOT, "src", "main", "assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    cmd += ["-J", gen, "-F", os.path.join(TARGET, "resources.ap_")]
    run = subprocess.run(cmd, capture_output=True, text=True)
    if run.returncode:
        sys.exit("aapt failed:\n" + "\n".join(l for l in run.stderr.splitlines() if "overlay" not in l)[-5000:])
    write_library_r(gen, packages)
    classes = os.path.join(TARGET, "r-classes")
    shutil.rmtree(classes, ignore_errors=True)
    srcs = [os.path.join(r, f) for r, _, fs in os.walk(gen) for f in fs if f.endswith(".java")]
    subprocess.run(["javac", "-nowarn", "-d", classes, "-encoding", "UTF-8"] + srcs, check=True)
    with zipfile.ZipFile(os.path.join(LIBS, "r.jar"), "w") as z:
        for r, _, fs in os.walk(classes):
            for f in fs:
                z.write(os.path.join(r, f), os.path.relpath(os.path.join(r, f), classes))


def write_library_r(gen, packages):
    app_r = open(os.path.join(gen, *APP_PACKAGE.split("."), "R.java")).read()
    values, arrays, cls = {}, {}, None
    for line in app_r.splitlines():
        m = re.match(r"\s*public static final class (\w+)", line)
        if m:
            cls = m.group(1)
        m = re.match(r"\s*public static final int (\w+)\s*=\s*(\w+);", line)
        if m:
            values[(cls, m.group(1))] = m.group(2)
    for m in re.finditer(r"public static final int\[\] (\w+) = \{([^}]*)\};", app_r):
        arrays[m.group(1)] = " ".join(m.group(2).split())
    done = set()
    for pkg, rtxt in packages:
        if pkg in done or pkg == APP_PACKAGE:
            continue
        done.add(pkg)
        by_type = {}
        for line in open(rtxt):
            parts = line.split(None, 3)
            if len(parts) < 3:
                continue
            kind, typ, name = parts[0], parts[1], parts[2]
            if kind == "int[]":
                field = "public static int[] %s = { %s };" % (name, arrays.get(name, ""))
            elif typ == "styleable":
                v = values.get((typ, name))
                if v is None and "_android_" in name:
                    v = values.get((typ, name.replace("_android_", "_")))
                field = "public static int %s = %s;" % (name, v or "0")
            else:
                field = "public static int %s = %s;" % (name, values.get((typ, name), "0"))
            by_type.setdefault(typ, []).append(field)
        d = os.path.join(gen, *pkg.split("."))
        os.makedirs(d, exist_ok=True)
        with open(os.path.join(d, "R.java"), "w") as f:
            f.write("package %s;\npublic final class R {\n" % pkg)
            for typ, fields in by_type.items():
                f.write("  public static final class %s {\n    %s\n  }\n" % (typ, "\n    ".join(fields)))
            f.write("}\n")


def write_test_config():
    d = os.path.join(TARGET, "robolectric-config", "com", "android", "tools")
    os.makedirs(d, exist_ok=True)
    with open(os.path.join(d, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\n" % os.path.join(ROOT, "src", "main", "AndroidManifest.xml"))
        f.write("android_resource_apk=%s\n" % os.path.join(TARGET, "resources.ap_"))
        f.write("android_merged_assets=%s\n" % os.path.join(ROOT, "src", "main", "assets"))
        f.write("android_custom_package=%s\n" % APP_PACKAGE)


def sources():
    out = os.path.join(TARGET, "build-src")
    shutil.rmtree(out, ignore_errors=True)
    left_out = set(read_list("not-built.txt"))
    for src in (os.path.join(ROOT, "src", "main", "java"), os.path.join(ROOT, "stubs", "android")):
        for root, _, files in os.walk(src):
            for f in files:
                rel = os.path.relpath(os.path.join(root, f), src)
                if rel in left_out or not f.endswith((".kt", ".java")):
                    continue
                dst = os.path.join(out, rel)
                os.makedirs(os.path.dirname(dst), exist_ok=True)
                os.symlink(os.path.join(root, f), dst)

if __name__ == "__main__":
    fetch()
    link_resources()
    write_test_config()
    sources()
