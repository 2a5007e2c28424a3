"""Runs Debian's aapt: R for the app's packages and every AAR's package, and the resources
apk that Robolectric loads. Usage: aapt.py SRC_MAIN AAR_DIR FRAMEWORK_RES R_DIR APK"""
import os, re, subprocess, sys

src, aar_dir, framework, r_dir, apk = sys.argv[1:6]
# The code imports R under these packages besides the manifest's; ids are the same in each.
packages = ['com.peldalor.video.mi', 'com.zenrarel.module.common', 'com.drabedex.qbvideoplayer']
res = [os.path.join(src, 'res')]
for name in sorted(os.listdir(aar_dir)):
    lib = os.path.join(aar_dir, name)
    if not os.path.isdir(lib):
        continue
    manifest = os.path.join(lib, 'AndroidManifest.xml')
    if os.path.exists(manifest):
        packages.append(re.search(r'package="([^"]+)"', open(manifest, encoding='utf-8').read()).group(1))
    if os.path.isdir(os.path.join(lib, 'res')):
        res.append(os.path.join(lib, 'res'))
os.makedirs(r_dir, exist_ok=True)
cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', os.path.join(src, 'AndroidManifest.xml'),
       '-I', framework, '-J', r_dir, '--extra-packages', ':'.join(dict.fromkeys(packages)), '-F', apk]
for d in res:
    cmd += ['-S', d]
sys.exit(subprocess.call(cmd))
