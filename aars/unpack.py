"""Unpacks each AAR in a folder: its classes (classes.jar, libs/*.jar) into one classes folder,
its res and manifest into <folder>/<aar name>/ for aapt. Usage: unpack.py AAR_DIR CLASSES_DIR"""
import io, os, sys, zipfile

aar_dir, classes = sys.argv[1], sys.argv[2]
os.makedirs(classes, exist_ok=True)
for name in sorted(os.listdir(aar_dir)):
    if not name.endswith('.aar'):
        continue
    out = os.path.join(aar_dir, name[:-4])
    with zipfile.ZipFile(os.path.join(aar_dir, name)) as aar:
        for entry in aar.namelist():
            if entry == 'classes.jar' or (entry.startswith('libs/') and entry.endswith('.jar')):
                with zipfile.ZipFile(io.BytesIO(aar.read(entry))) as jar:
                    for e in jar.namelist():
                        if not e.startswith('META-INF/'):
                            jar.extract(e, classes)
            elif entry.startswith('res/') or entry == 'AndroidManifest.xml':
                aar.extract(entry, out)
