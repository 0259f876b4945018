#!/usr/bin/env python3
"""Android build step for Maven (no Android SDK or Gradle here).

Run by exec-maven-plugin in generate-sources, after maven-dependency-plugin copied the AARs to
target/aars/{main,test}. It:
  1. puts each AAR's classes.jar (and libs/*.jar) into target/classes or target/test-classes;
  2. makes the raw sounds (short tones) and the Quran assets (from npm quran-json/quran-meta);
  3. runs Debian's aapt over the app's and the libraries' resources: R.java for the libraries'
     packages, and target/resources.ap_ with the merged manifest for Robolectric;
  4. writes Robolectric's test_config.properties.
"""
import io, math, os, re, shutil, struct, subprocess, sys, wave, zipfile

base = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else '.')
T = os.path.join(base, 'target')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
# Packages whose R.java is kept in src/main/java.
COMMITTED_R = {'androidx.lifecycle.runtime', 'androidx.browser', 'androidx.browser2'}
# Attributes newer than the framework-res.apk that aapt reads (API 29).
NEW_ATTRS = re.compile(r'\s+android:(lStar)="[^"]*"')
NEW_ITEMS = re.compile(r'\s*<item name="android:(lStar)">[^<]*</item>|\s*<attr name="android:(lStar)"/>')
# aapt reads ids only as <item type="id">.
ID_TAG = re.compile(r'<id name="([^"]+)"\s*/>')


def unpack_aars():
    packages, res_dirs, seen = [], [], set()
    for scope, out in (('main', 'classes'), ('test', 'test-classes')):
        src = os.path.join(T, 'aars', scope)
        dest = os.path.join(T, out)
        os.makedirs(dest, exist_ok=True)
        for name in sorted(os.listdir(src)) if os.path.isdir(src) else []:
            if not name.endswith('.aar') or name in seen:
                continue
            seen.add(name)
            with zipfile.ZipFile(os.path.join(src, name)) as aar:
                for entry in aar.namelist():
                    if entry == 'classes.jar' or (entry.startswith('libs/') and entry.endswith('.jar')):
                        with zipfile.ZipFile(io.BytesIO(aar.read(entry))) as jar:
                            for c in jar.namelist():
                                if c != 'META-INF/MANIFEST.MF':
                                    jar.extract(c, dest)
                manifest = aar.read('AndroidManifest.xml').decode('utf-8')
                pkg = re.search(r'package="([^"]+)"', manifest).group(1)
                res = [e for e in aar.namelist() if e.startswith('res/') and not e.endswith('/')]
                if not res:
                    continue
                rdir = os.path.join(T, 'aar-res', name[:-4])
                shutil.rmtree(rdir, ignore_errors=True)
                for e in res:
                    path = os.path.join(rdir, e)
                    os.makedirs(os.path.dirname(path), exist_ok=True)
                    data = aar.read(e)
                    if e.endswith('.xml'):
                        text = NEW_ITEMS.sub('', NEW_ATTRS.sub('', data.decode('utf-8')))
                        text = ID_TAG.sub(r'<item type="id" name="\1"/>', text)
                        data = text.encode('utf-8')
                    open(path, 'wb').write(data)
                res_dirs.append(os.path.join(rdir, 'res'))
                if pkg not in COMMITTED_R and pkg not in packages:
                    packages.append(pkg)
    return packages, res_dirs


def tone(path, notes, seconds_each=0.35, rate=16000):
    """A short plain sine melody, the placeholder for a sound the app plays."""
    frames = bytearray()
    for f in notes:
        n = int(rate * seconds_each)
        for i in range(n):
            env = min(1.0, i / 400, (n - i) / 400)
            frames += struct.pack('<h', int(12000 * env * math.sin(2 * math.pi * f * i / rate)))
    with wave.open(path, 'wb') as w:
        w.setnchannels(1); w.setsampwidth(2); w.setframerate(rate)
        w.writeframes(bytes(frames))


def sounds(res):
    raw = os.path.join(res, 'raw')
    os.makedirs(raw, exist_ok=True)
    melodies = {
        'athan_user1': [440, 523, 587, 523], 'athan_user2': [392, 494, 587, 494],
        'athan_user3': [349, 440, 523, 440], 'athan_user4': [330, 415, 494, 415],
        'salawat_ayah': [523, 659], 'salawat_nasheed': [587, 698, 880],
        'salawat_nasheed2': [494, 587, 740], 'salawat_short': [660],
    }
    for name, notes in melodies.items():
        tone(os.path.join(raw, name + '.wav'), notes)


def quran_assets(assets):
    """quran-uthmani.txt, quran-surahs.txt, quran-juz.txt, quran-pages.txt from npm data."""
    if os.path.exists(os.path.join(assets, 'quran-pages.txt')):
        return
    npm = os.path.join(T, 'npm')
    os.makedirs(npm, exist_ok=True)
    if not os.path.isdir(os.path.join(npm, 'node_modules', 'quran-meta')):
        subprocess.check_call(['npm', 'install', '--silent', '--no-audit', '--no-fund', '--prefix', npm,
                               'quran-json@3.1.2', 'quran-meta@6.0.17'])
    subprocess.check_call(['node', os.path.join(base, 'tools', 'quran_assets.mjs'), assets], cwd=npm)


def main():
    packages, lib_res = unpack_aars()
    gen_res = os.path.join(T, 'gen-res')
    sounds(gen_res)
    assets = os.path.join(T, 'assets')
    os.makedirs(assets, exist_ok=True)
    src_assets = os.path.join(base, 'src', 'main', 'assets')
    if os.path.isdir(src_assets):
        shutil.copytree(src_assets, assets, dirs_exist_ok=True)
    quran_assets(assets)
    gen = os.path.join(T, 'generated-sources', 'r')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    manifest = os.path.join(base, 'src', 'main', 'AndroidManifest.xml')
    apk = os.path.join(T, 'resources.ap_')
    cmd = ['aapt', 'package', '-f', '--auto-add-overlay', '--non-constant-id', '-M', manifest,
           '-I', FRAMEWORK, '-J', gen, '-F', apk, '-A', assets,
           '-S', os.path.join(base, 'src', 'main', 'res'), '-S', gen_res]
    for d in lib_res:
        cmd += ['-S', d]
    if packages:
        cmd += ['--extra-packages', ':'.join(packages)]
    subprocess.check_call(cmd)
    # Debian's aapt writes every package's R.java to the same gen/R.java; they differ only in
    # their package line. The app's own R (androidx.browser2.R) stands in src/main/java.
    text = open(os.path.join(gen, 'R.java'), encoding='utf-8').read()
    os.remove(os.path.join(gen, 'R.java'))
    for pkg in packages:
        d = os.path.join(gen, *pkg.split('.'))
        os.makedirs(d, exist_ok=True)
        with open(os.path.join(d, 'R.java'), 'w', encoding='utf-8') as f:
            f.write(re.sub(r'^package [\w.]+;', 'package %s;' % pkg, text, count=1, flags=re.M))
    cfg = os.path.join(T, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(cfg, exist_ok=True)
    with open(os.path.join(cfg, 'test_config.properties'), 'w') as f:
        f.write('android_merged_manifest=%s\nandroid_merged_resources=%s\nandroid_merged_assets=%s\n'
                'android_resource_apk=%s\nandroid_custom_package=androidx.browser2\n'
                % (manifest, os.path.join(base, 'src', 'main', 'res'), assets, apk))


if __name__ == '__main__':
    main()
