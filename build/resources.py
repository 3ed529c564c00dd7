#!/usr/bin/env python3
"""Makes R.java and the resource apk of the app with Debian's aapt (aapt 1).

- The AARs' res folders (unpacked by deps/) are copied to target/aar-res with the aapt2-only syntax
  that aapt 1 rejects rewritten.
- Debian's framework-res.apk is API 29; the framework names of API 30-35 that the AARs use come
  from a small "android" package made from android-all's android.R fields (their real ids).
- One full R for com.melvenix.client; every other R package (the AARs' and the ones the code
  imports or uses unimported) gets an R whose nested classes extend the app's.
"""
import argparse, os, re, shutil, subprocess, sys

FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
APP_PACKAGE = 'com.melvenix.client'
# R packages named in the code but served by no file or AAR here (their ids live in the app's R).
EXTRA_PACKAGES = ['com.bun.miitmdid', 'androidx.room']


def run(cmd, **kw):
    r = subprocess.run(cmd, capture_output=True, text=True, **kw)
    if r.returncode:
        sys.stderr.write(r.stdout + r.stderr)
        sys.exit('failed: ' + ' '.join(cmd[:3]))
    return r.stdout


def framework_names():
    names = set()
    for line in run(['aapt', 'dump', 'resources', FRAMEWORK]).splitlines():
        m = re.search(r'spec resource 0x[0-9a-f]+ android:\^?(\w+?)(?:-private)?/(\S+):', line)
        if m:
            names.add((m.group(1), m.group(2)))
    return names


DEFINE = {
    'attr': '<attr name="%s" format="reference|string|integer|boolean|color|float|dimension|fraction"/>',
    'color': '<color name="%s">#ff000000</color>', 'dimen': '<dimen name="%s">0dp</dimen>',
    'string': '<string name="%s"></string>', 'id': '<item type="id" name="%s"/>',
    'style': '<style name="%s"/>', 'integer': '<integer name="%s">0</integer>',
    'bool': '<bool name="%s">false</bool>', 'drawable': '<drawable name="%s">#00000000</drawable>',
}


def android_extra(android_all, out):
    """An "android" package holding the framework names of API 30-35, with android-all's ids."""
    apk = os.path.join(out, 'android-extra.apk')
    if os.path.exists(apk):
        return apk
    have = framework_names()
    rows = []
    for rtype, define in DEFINE.items():
        text = run(['javap', '-constants', '-cp', android_all, 'android.R$' + rtype])
        for m in re.finditer(r'public static final int (\w+) = (-?\d+);', text):
            name = m.group(1)
            if rtype == 'style':
                name = name.replace('_', '.')
            if (rtype, name) not in have:
                rows.append((rtype, name, int(m.group(2)) & 0xffffffff, define))
    base = os.path.join(out, 'android-extra')
    os.makedirs(os.path.join(base, 'res', 'values'), exist_ok=True)
    with open(os.path.join(base, 'AndroidManifest.xml'), 'w') as f:
        f.write('<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>\n')
    with open(os.path.join(base, 'res', 'values', 'public.xml'), 'w') as f:
        f.write('<resources>\n')
        for rtype, name, rid, define in rows:
            f.write('  ' + define % name + '\n')
            f.write('  <public type="%s" name="%s" id="0x%08x"/>\n' % (rtype, name, rid))
        f.write('</resources>\n')
    run(['aapt', 'package', '-f', '-x', '-M', os.path.join(base, 'AndroidManifest.xml'),
         '-S', os.path.join(base, 'res'), '-I', FRAMEWORK, '-F', apk])
    return apk


ID_TAG = re.compile(r'<id\s+name="([^"]+)"\s*(?:/>|>\s*</id>)')


def fix_values(text, macros):
    text = ID_TAG.sub(r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<macro\s+name="[^"]+">.*?</macro>', '', text, flags=re.S)
    for name, value in macros.items():
        text = text.replace('@macro/' + name, value)
    # a percentage dimen, which aapt 1 reads as no dimension
    text = re.sub(r'<dimen name="([^"]+)">(-?\d+(?:\.\d+)?)%</dimen>',
                  r'<item name="\1" type="dimen" format="fraction">\2%</item>', text)

    def styleable(m):
        seen, body = set(), []
        for line in m.group(2).split('\n'):
            a = re.search(r'<attr\b[^>]*\bname="([^"]+)"', line)
            if a:
                if a.group(1) in seen:
                    continue
                seen.add(a.group(1))
                if a.group(1).startswith('android:'):
                    line = re.sub(r'\s+format="[^"]*"', '', line)
            body.append(line)
        return m.group(1) + '\n'.join(body) + m.group(3)
    text = re.sub(r'(<declare-styleable[^>]*>)(.*?)(</declare-styleable>)', styleable, text, flags=re.S)
    return text


def copy_aar_res(aars, out):
    """Copies each AAR's res with aapt2-only syntax rewritten; returns [(package, res dir)]."""
    result = []
    dest_root = os.path.join(out, 'aar-res')
    shutil.rmtree(dest_root, ignore_errors=True)
    for name in sorted(os.listdir(aars)):
        manifest = os.path.join(aars, name, 'AndroidManifest.xml')
        if not os.path.exists(manifest):
            continue
        package = re.search(r'package="([^"]+)"', open(manifest, encoding='utf-8').read()).group(1)
        src = os.path.join(aars, name, 'res')
        if not os.path.isdir(src) or not os.listdir(src):
            result.append((package, None))
            continue
        dest = os.path.join(dest_root, name)
        shutil.copytree(src, dest)
        macros = {}
        for root, _, files in os.walk(dest):
            for f in files:
                if f.endswith('.xml') and '/values' in root:
                    for m in re.finditer(r'<macro\s+name="([^"]+)">(.*?)</macro>', open(os.path.join(root, f), encoding='utf-8').read(), re.S):
                        macros[m.group(1)] = m.group(2).strip()
        for root, _, files in os.walk(dest):
            for f in files:
                if not f.endswith('.xml'):
                    continue
                path = os.path.join(root, f)
                text = open(path, encoding='utf-8').read()
                if '/values' in root:
                    new = fix_values(text, macros)
                else:
                    new = text
                    for m, v in macros.items():
                        new = new.replace('@macro/' + m, v)
                new = re.sub(r'"@id/', '"@+id/', new)
                if new != text:
                    open(path, 'w', encoding='utf-8').write(new)
        result.append((package, dest))
    return result


def code_r_packages(sources):
    """Packages of the R classes the code names: imported ones, and its own package where R is used unimported."""
    found = set()
    for root, _, files in os.walk(sources):
        for f in files:
            if not f.endswith(('.java', '.kt')):
                continue
            text = open(os.path.join(root, f), encoding='utf-8', errors='replace').read()
            imported = re.findall(r'^import\s+([\w.]+)\.R\b', text, re.M)
            found.update(imported)
            found.update(re.findall(r'\b((?:[a-z_][\w]*\.)+[a-z_]\w*)\.R\.(?:id|string|layout|drawable|color|dimen|style|styleable|attr|anim|array|raw|mipmap|xml|integer|bool|plurals|menu|animator|font|interpolator)\b', text))
            if not imported and re.search(r'(?<![\w.])R\.(id|string|layout|drawable|color|dimen|style|styleable|attr|anim|array|raw|mipmap|xml|integer|bool|plurals|menu|animator|font)\b', text):
                pkg = re.search(r'^package\s+([\w.]+)', text, re.M)
                if pkg:
                    found.add(pkg.group(1))
    return found


def main():
    ap = argparse.ArgumentParser()
    for a in ('--root', '--aars', '--android-all', '--sources', '--out', '--r-dir'):
        ap.add_argument(a, required=True)
    args = ap.parse_args()
    os.makedirs(args.out, exist_ok=True)
    extra = android_extra(args.android_all, args.out)
    libs = copy_aar_res(args.aars, args.out)
    shutil.rmtree(args.r_dir, ignore_errors=True)
    os.makedirs(args.r_dir)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', os.path.join(args.root, 'src/main/AndroidManifest.xml'),
           '-S', os.path.join(args.root, 'src/main/res')]
    for _, res in libs:
        if res:
            cmd += ['-S', res]
    assets = os.path.join(args.root, 'src/main/assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    cmd += ['-I', FRAMEWORK, '-I', extra, '-J', args.r_dir, '-F', os.path.join(args.out, 'resources.apk')]
    run(cmd)
    app_r = os.path.join(args.r_dir, *APP_PACKAGE.split('.'), 'R.java')
    text = open(app_r, encoding='utf-8').read().replace('public static final class', 'public static class')
    open(app_r, 'w', encoding='utf-8').write(text)
    nested = re.findall(r'public static class (\w+) \{', text)
    packages = {p for p, _ in libs} | code_r_packages(args.sources) | set(EXTRA_PACKAGES)
    packages.discard(APP_PACKAGE)
    for package in sorted(packages):
        path = os.path.join(args.r_dir, *package.split('.'))
        os.makedirs(path, exist_ok=True)
        with open(os.path.join(path, 'R.java'), 'w', encoding='utf-8') as f:
            f.write('package %s;\n\npublic final class R {\n' % package)
            for n in nested:
                f.write('  public static class %s extends %s.R.%s {}\n' % (n, APP_PACKAGE, n))
            f.write('}\n')


if __name__ == '__main__':
    main()
