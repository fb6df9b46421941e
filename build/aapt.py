"""Build step (run by pom.xml): puts each AAR's classes on the class path (target/classes), copies each AAR's
res/ with the rewrites that let Debian's aapt 1 link it (GUIDE.md, rewrites 1-4, 7, 8), then links the app's
res, the libraries' res and the assets into one resource package with R classes for every package, and tells
Robolectric where that package is (com/android/tools/test_config.properties)."""
import glob
import os
import re
import shutil
import subprocess
import sys
import zipfile
import xml.etree.ElementTree as ET

FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
NS = {'android': 'http://schemas.android.com/apk/res/android',
      'app': 'http://schemas.android.com/apk/res-auto',
      'aapt': 'http://schemas.android.com/aapt',
      'tools': 'http://schemas.android.com/tools'}
for prefix, uri in NS.items():
    ET.register_namespace(prefix, uri)

target = os.path.abspath(sys.argv[1])
base = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
classes = os.path.join(target, 'classes')
res_root = os.path.join(target, 'aar-res')
os.makedirs(classes, exist_ok=True)


def unpack_jar(data):
    with zipfile.ZipFile(data) as jar:
        for entry in jar.namelist():
            if entry.endswith('.class'):
                jar.extract(entry, classes)


def rewrite(path, text):
    folder = os.path.basename(os.path.dirname(path))
    if folder.startswith('values'):
        text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        text = re.sub(r'<id name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', text)
        text = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r'\1', text)
        text = re.sub(r'<attr format="[^"]*"\s+(name="android:[^"]+")', r'<attr \1', text)
        text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>',
                      r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
    else:
        text = text.replace('"@id/', '"@+id/')
    return text


def split_inline_attrs(path):
    """Moves each inline aapt:attr child into a file of its own and points the attribute at it."""
    tree = ET.parse(path)
    name = os.path.splitext(os.path.basename(path))[0]
    res = os.path.dirname(os.path.dirname(path))
    count = 0
    for parent in tree.iter():
        for child in list(parent):
            if child.tag != '{%s}attr' % NS['aapt'] or len(child) == 0:
                continue
            inner = child[0]
            kind = 'animator' if inner.tag in ('objectAnimator', 'set', 'animator') else (
                'interpolator' if inner.tag == 'pathInterpolator' else 'drawable')
            count += 1
            new_name = '%s_aapt%d' % (name, count)
            os.makedirs(os.path.join(res, kind), exist_ok=True)
            ET.ElementTree(inner).write(os.path.join(res, kind, new_name + '.xml'), encoding='utf-8',
                                        xml_declaration=True)
            prefix, attr = child.get('name').split(':')
            parent.set('{%s}%s' % (NS[prefix], attr), '@%s/%s' % (kind, new_name))
            parent.remove(child)
    tree.write(path, encoding='utf-8', xml_declaration=True)


extra_packages = []
lib_res = []
for aar in sorted(glob.glob(os.path.join(target, 'aars', '*.aar'))):
    name = os.path.basename(aar)[:-4]
    out = os.path.join(res_root, name)
    stamp = os.path.join(res_root, name + '.done')
    with zipfile.ZipFile(aar) as z:
        entries = z.namelist()
        has_res = any(e.startswith('res/') and not e.endswith('/') for e in entries)
        if has_res:
            manifest = z.read('AndroidManifest.xml').decode('utf-8')
            extra_packages.append(re.search(r'package="([^"]+)"', manifest).group(1))
            lib_res.append(out)
        if os.path.exists(stamp) and os.path.getmtime(stamp) >= os.path.getmtime(aar):
            continue
        shutil.rmtree(out, ignore_errors=True)
        for entry in entries:
            if entry == 'classes.jar' or (entry.startswith('libs/') and entry.endswith('.jar')):
                with z.open(entry) as data:
                    unpack_jar(data)
            elif entry.startswith('res/') and not entry.endswith('/'):
                folder = entry.split('/')[1]
                version = re.search(r'-v(\d+)', folder)
                if version and int(version.group(1)) >= 30:
                    continue
                path = os.path.join(out, entry[4:])
                os.makedirs(os.path.dirname(path), exist_ok=True)
                data = z.read(entry)
                if entry.endswith('.xml'):
                    text = rewrite(path, data.decode('utf-8'))
                    with open(path, 'w', encoding='utf-8') as f:
                        f.write(text)
                    if 'aapt:attr' in text:
                        split_inline_attrs(path)
                else:
                    with open(path, 'wb') as f:
                        f.write(data)
    open(stamp, 'w').close()

manifest = os.path.join(base, 'src', 'main', 'AndroidManifest.xml')
gen = os.path.join(target, 'generated-sources', 'r')
shutil.rmtree(gen, ignore_errors=True)
os.makedirs(gen)
apk = os.path.join(target, 'resources.ap_')
cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-I', FRAMEWORK, '-M', manifest]
app_res = os.path.join(base, 'src', 'main', 'res')
for res in [app_res] + lib_res:
    if os.path.isdir(res):
        cmd += ['-S', res]
assets = os.path.join(base, 'src', 'main', 'assets')
if os.path.isdir(assets):
    cmd += ['-A', assets]
cmd += ['-J', gen, '-F', apk, '--extra-packages', ':'.join(extra_packages)]
subprocess.run(cmd, check=True)

config = os.path.join(classes, 'com', 'android', 'tools')
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, 'test_config.properties'), 'w') as f:
    f.write('android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.evtario.syncedtool\n'
            % (apk, manifest))
