#!/usr/bin/env python3
"""Compiles the SDK's resources with aapt, as the Android build would for a host game.

- copies src/main/res to target/res and adds values/public.xml, which pins every resource defined
  there to its value in the committed R classes (com.rallero.api.R, com.galrodex.androidbase.R);
- links it with the unpacked AARs' res/ (libs/target/aar) against framework-res.apk, writing
  target/resources.ap_ and an R class for each library package; the committed R classes stay the
  SDK's own, so aapt's R for the manifest package is dropped;
- writes com/android/tools/test_config.properties, which points Robolectric at the compiled resources.
Usage: aapt.py <framework-res.apk> [<manifest> <assets>]   (run from the module; by default the SDK's own
manifest and assets; the example game passes its own, as its build would merge them)
"""
import glob, os, re, shutil, subprocess, sys
import xml.etree.ElementTree as ET

ROOT = os.path.abspath("..")
MAIN = os.path.join(ROOT, "src", "main")
TARGET = os.path.abspath("target")
R_CLASSES = [os.path.join(MAIN, "java", "com", "rallero", "api", "R.java"),
             os.path.join(MAIN, "java", "com", "galrodex", "androidbase", "R.java")]
FILE_TYPES = {"anim", "animator", "drawable", "layout", "raw", "xml", "color", "mipmap", "font",
              "menu", "interpolator"}
VALUE_TAGS = {"string": "string", "color": "color", "dimen": "dimen", "style": "style", "attr": "attr",
              "integer": "integer", "bool": "bool", "array": "array", "string-array": "array",
              "integer-array": "array", "plurals": "plurals", "drawable": "drawable"}


def defined(res):
    """(type, name) of every resource the res folder defines."""
    found = set()
    for folder in os.listdir(res):
        kind = folder.split("-")[0]
        path = os.path.join(res, folder)
        for name in os.listdir(path):
            file = os.path.join(path, name)
            if kind in FILE_TYPES:
                found.add((kind, name.split(".")[0]))
            if not name.endswith(".xml"):
                continue
            text = open(file, encoding="utf-8").read()
            found.update(("id", n) for n in re.findall(r"@\+id/([\w.]+)", text))
            if kind != "values":
                continue
            for node in ET.fromstring(text):
                tag, n = node.tag, node.get("name")
                if tag == "item":
                    found.add((node.get("type"), n))
                elif tag == "declare-styleable":
                    found.update(("attr", a.get("name")) for a in node if a.tag == "attr"
                                 and not a.get("name").startswith("android:"))
                elif tag in VALUE_TAGS:
                    found.add((VALUE_TAGS[tag], n))
    return {(t, n.replace(".", "_")): n for t, n in found}


def committed():
    """(type, name) -> id of the committed R classes."""
    values = {}
    for path in R_CLASSES:
        kind = None
        for line in open(path, encoding="utf-8"):
            m = re.search(r"static final class (\w+)", line)
            if m:
                kind = m.group(1)
            m = re.search(r"public static int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;", line)
            if m and kind != "styleable":
                values[(kind, m.group(1))] = int(m.group(2), 0)
    return values


def library_res(aar):
    """A copy of an AAR's res/ that aapt v1 reads: its <id name=".."/> is written as an item."""
    copy = os.path.join(TARGET, "aar-res", os.path.basename(aar))
    shutil.rmtree(copy, ignore_errors=True)
    shutil.copytree(os.path.join(aar, "res"), copy)
    for values in glob.glob(os.path.join(copy, "values*", "*.xml")):
        text = open(values, encoding="utf-8").read()
        open(values, "w", encoding="utf-8").write(re.sub(r"<id name=", "<item type=\"id\" name=", text))
    return copy


def main():
    framework = sys.argv[1]
    manifest = os.path.abspath(sys.argv[2]) if len(sys.argv) > 2 else os.path.join(MAIN, "AndroidManifest.xml")
    assets = os.path.abspath(sys.argv[3]) if len(sys.argv) > 3 else os.path.join(MAIN, "assets")
    res = os.path.join(TARGET, "res")
    shutil.rmtree(res, ignore_errors=True)
    shutil.copytree(os.path.join(MAIN, "res"), res)
    names = defined(res)
    ids = committed()
    os.makedirs(os.path.join(res, "values"), exist_ok=True)
    with open(os.path.join(res, "values", "public.xml"), "w", encoding="utf-8") as out:
        out.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n")
        # aapt v1 wants attr as the first type; the code reads no anim or attr through R, so neither is pinned.
        for key in sorted((set(names) & set(ids)) - {k for k in ids if k[0] in ("anim", "attr")}, key=lambda k: ids[k]):
            out.write("    <public type=\"%s\" name=\"%s\" id=\"0x%08x\" />\n" % (key[0], names[key], ids[key]))
        out.write("</resources>\n")
    # aapt v1 declares an id made by "@+id/" in a layout too late for public.xml, so each is declared here.
    with open(os.path.join(res, "values", "public_ids.xml"), "w", encoding="utf-8") as out:
        out.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n")
        for kind, name in sorted(names):
            if kind == "id":
                out.write("    <item type=\"id\" name=\"%s\" />\n" % names[(kind, name)])
        out.write("</resources>\n")

    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
               "-M", manifest, "-I", framework,
               "-F", os.path.join(TARGET, "resources.ap_"), "-J", os.path.join(TARGET, "generated-sources", "r"),
               "-S", res]
    packages = []
    for aar in sorted(glob.glob(os.path.join(ROOT, "libs", "target", "aar", "*"))):
        if os.path.isdir(os.path.join(aar, "res")) and os.listdir(os.path.join(aar, "res")):
            command += ["-S", library_res(aar)]
            aar_manifest = open(os.path.join(aar, "AndroidManifest.xml"), encoding="utf-8").read()
            packages.append(re.search(r'package="([^"]+)"', aar_manifest).group(1))
    if os.path.isdir(assets):
        command += ["-A", assets]
    command += ["--extra-packages", ":".join(packages)]
    shutil.rmtree(os.path.join(TARGET, "generated-sources", "r"), ignore_errors=True)
    os.makedirs(os.path.join(TARGET, "generated-sources", "r"))
    subprocess.run(command, check=True)
    package = re.search(r'package="([^"]+)"', open(manifest, encoding="utf-8").read()).group(1)
    os.remove(os.path.join(TARGET, "generated-sources", "r", *package.split("."), "R.java"))

    config = os.path.join(TARGET, "test-classes", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w", encoding="utf-8") as out:
        out.write("android_resource_apk=%s\n" % os.path.join(TARGET, "resources.ap_"))
        out.write("android_merged_manifest=%s\n" % manifest)
        out.write("android_merged_assets=%s\n" % assets)


if __name__ == "__main__":
    main()
