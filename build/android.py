#!/usr/bin/env python3
"""Android resource step of the Maven build (the part the Android Gradle plugin would do).

1. Unpacks every AAR that Maven copied to target/aars: its classes.jar and libs/*.jar go into
   target/classes (androidx.test AARs into target/test-classes), jetified where they still use
   android.support; its res/ is rewritten for Debian's aapt v10.
2. Pins every resource that the committed R.java files name and the project defines to the id they
   give (attr moves to type 0x01 and anim to 0x02, as aapt v10 wants attr first).
3. Runs aapt: target/app.ap_ (the resource apk Robolectric loads) and R.java for the app package,
   whose nested classes library packages' R classes extend.
Usage: android.py <target dir> <framework-res.apk>"""
import glob, os, re, shutil, subprocess, sys, zipfile

TARGET, FRAMEWORK = os.path.abspath(sys.argv[1]), sys.argv[2]
BASE = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
APP_PKG = "com.valvirex.qnznmfdwjsq.bcf"
MANIFEST = os.path.join(BASE, "src/main/AndroidManifest.xml")
COMMITTED_R = ["src/main/java/com/valvirex/qnznmfdwjsq/bcf/R.java", "src/main/java/com/belnevel/common/R.java"]
SOURCE_PKGS = ["com.belnevel.common", "com.selvoto.base"]


def run(cmd):
    result = subprocess.run(cmd, capture_output=True, text=True)
    if result.returncode != 0:
        sys.exit("failed: %s\n%s%s" % (" ".join(cmd), result.stdout, result.stderr))
    return result.stdout


def unpack_aars():
    """Returns [(package, res dir)] of the AARs that carry resources."""
    out, jetify, libraries = os.path.join(TARGET, "aar"), [], []
    for aar in sorted(glob.glob(os.path.join(TARGET, "aars", "*.aar"))):
        name = os.path.basename(aar)[:-4]
        dest = os.path.join(out, name)
        if not os.path.isdir(dest):
            zipfile.ZipFile(aar).extractall(dest)
        classes = os.path.join(TARGET, "test-classes" if name.startswith("androidx.test") else "classes")
        for jar in [os.path.join(dest, "classes.jar")] + glob.glob(os.path.join(dest, "libs", "*.jar")):
            if not os.path.isfile(jar):
                continue
            with zipfile.ZipFile(jar) as z:
                names = z.namelist()
                support = not any(n.startswith("androidx/") for n in names) and any(
                    b"android/support/" in z.read(n) for n in names if n.endswith(".class"))
            if support:
                jetify.append((jar, jar[:-4] + "-jetified.jar", classes))
            else:
                extract(jar, classes)
        if name.startswith("androidx.test"):
            continue
        with open(os.path.join(dest, "AndroidManifest.xml"), encoding="utf-8") as f:
            package = re.search(r'package="([^"]+)"', f.read()).group(1)
        res = os.path.join(dest, "res")
        if os.path.isdir(res):
            fix_values(res)
        libraries.append((package, res if os.path.isdir(res) else None))
    if jetify:
        cp = os.pathsep.join(glob.glob(os.path.join(TARGET, "jetifier", "*.jar")))
        args = [a for jar, jetified, _ in jetify for a in (jar, jetified)]
        run(["java", "-cp", cp, os.path.join(BASE, "build", "Jetify.java")] + args)
        for _, jetified, classes in jetify:
            extract(jetified, classes)
    return libraries


def extract(jar, classes):
    with zipfile.ZipFile(jar) as z:
        for n in z.namelist():
            if not n.endswith("/") and not n.upper().startswith("META-INF/MANIFEST"):
                z.extract(n, classes)


def fix_values(res):
    """aapt v10 reads neither aapt2's <id name=".."/> nor format= on android: attrs."""
    for path in glob.glob(os.path.join(res, "values*", "*.xml")):
        with open(path, encoding="utf-8") as f:
            text = f.read()
        fixed = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        fixed = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r"\1", fixed)
        fixed = re.sub(r'<attr\s+format="[^"]*"\s+(name="android:[^"]+")', r"<attr \1", fixed)
        if fixed != text:
            with open(path, "w", encoding="utf-8") as f:
                f.write(fixed)


def declare_ids(res_dirs):
    """A values dir declaring every @id/ that layouts name: aapt v10 rejects forward references."""
    ids = set()
    for res in res_dirs:
        for path in glob.glob(os.path.join(res, "*", "*.xml")):
            if not os.path.basename(os.path.dirname(path)).startswith("values"):
                with open(path, encoding="utf-8") as f:
                    ids.update(re.findall(r'"@\+?id/([\w.]+)"', f.read()))
    folder = os.path.join(TARGET, "ids-res")
    os.makedirs(os.path.join(folder, "values"), exist_ok=True)
    with open(os.path.join(folder, "values", "ids.xml"), "w", encoding="utf-8") as f:
        f.write("<resources>\n%s</resources>\n" % "".join('  <item type="id" name="%s"/>\n' % i for i in sorted(ids)))
    return folder


def r_entries(path):
    """{(type, name): id} of an R.java (styleable left out)."""
    entries, kind = {}, None
    with open(path, encoding="utf-8") as f:
        for line in f:
            m = re.search(r"class (\w+)", line)
            if m:
                kind = m.group(1)
            m = re.search(r"static (?:final )?int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+);", line)
            if m and kind not in (None, "styleable", "R"):
                entries[(kind, m.group(1))] = int(m.group(2), 0)
    return entries


def pinned_id(kind, value):
    if kind == "attr":
        return 0x7F010000 | (value & 0xFFFF)
    if kind == "anim":
        return 0x7F020000 | (value & 0xFFFF)
    return value


def aapt(res_dirs, gen, apk=None):
    cmd = ["aapt", "package", "-f", "-m", "-M", MANIFEST, "-I", FRAMEWORK, "--auto-add-overlay", "-J", gen]
    for res in res_dirs:
        cmd += ["-S", res]
    if apk:
        cmd += ["-F", apk]
    run(cmd)


def main():
    libraries = unpack_aars()
    app_res = os.path.join(TARGET, "app-res")
    shutil.rmtree(app_res, ignore_errors=True)
    shutil.copytree(os.path.join(BASE, "src/main/res"), app_res)
    res_dirs = [app_res] + [res for _, res in libraries if res]
    res_dirs.append(declare_ids(res_dirs))

    listed = os.path.join(TARGET, "r-listing")
    shutil.rmtree(listed, ignore_errors=True)
    os.makedirs(listed)
    aapt(res_dirs, listed)
    defined = r_entries(os.path.join(listed, *APP_PKG.split("."), "R.java"))

    pins = {}
    for path in COMMITTED_R:
        for key, value in r_entries(os.path.join(BASE, path)).items():
            if key in defined:
                pins[key] = pinned_id(key[0], value)
    os.makedirs(os.path.join(app_res, "values"), exist_ok=True)
    with open(os.path.join(app_res, "values", "public.xml"), "w", encoding="utf-8") as f:
        f.write("<resources>\n")
        for (kind, name), value in sorted(pins.items()):
            f.write('  <public type="%s" name="%s" id="0x%08x"/>\n' % (kind, name, value))
        f.write("</resources>\n")

    # One folder deeper than the source root javac gets, so that the excludes of the committed
    # R.java files (paths relative to each root) leave these alone; Kotlin gets this folder.
    gen = os.path.join(TARGET, "generated-sources", "r", "aapt")
    shutil.rmtree(os.path.dirname(gen), ignore_errors=True)
    os.makedirs(gen)
    aapt(res_dirs, gen, os.path.join(TARGET, "app.ap_"))
    app_r = os.path.join(gen, *APP_PKG.split("."), "R.java")
    with open(app_r, encoding="utf-8") as f:
        text = f.read().replace("public static final class", "public static class")
    with open(app_r, "w", encoding="utf-8") as f:
        f.write(text)
    kinds = re.findall(r"public static class (\w+)", text)
    for package in sorted(set([p for p, _ in libraries] + SOURCE_PKGS) - {APP_PKG}):
        folder = os.path.join(gen, *package.split("."))
        os.makedirs(folder, exist_ok=True)
        if package in SOURCE_PKGS:  # Kotlin sees no static field inherited through a subclass
            with open(os.path.join(folder, "R.java"), "w", encoding="utf-8") as f:
                f.write(text.replace("package %s;" % APP_PKG, "package %s;" % package, 1))
            continue
        with open(os.path.join(folder, "R.java"), "w", encoding="utf-8") as f:
            f.write("package %s;\n\npublic final class R {\n" % package)
            for kind in kinds:
                f.write("  public static final class %s extends %s.R.%s {}\n" % (kind, APP_PKG, kind))
            f.write("}\n")


main()
