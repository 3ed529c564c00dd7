#!/usr/bin/env python3
"""Unpacks each AAR (copied by deps/ into AAR_DIR) into OUT/<name>/, and its classes.jar and
libs/*.jar into CLASSES (the deps module's target/classes).  Usage: unpack_aars.py AAR_DIR OUT CLASSES"""
import io, os, shutil, sys, zipfile

aar_dir, out, classes = sys.argv[1:4]
shutil.rmtree(out, ignore_errors=True)
for name in sorted(os.listdir(aar_dir)):
    if not name.endswith('.aar'):
        continue
    dest = os.path.join(out, name[:-4])
    with zipfile.ZipFile(os.path.join(aar_dir, name)) as aar:
        aar.extractall(dest)
        for entry in aar.namelist():
            if entry == 'classes.jar' or (entry.startswith('libs/') and entry.endswith('.jar')):
                with zipfile.ZipFile(io.BytesIO(aar.read(entry))) as jar:
                    for member in jar.namelist():
                        if not member.startswith('META-INF/') and not member.endswith('/'):
                            jar.extract(member, classes)
