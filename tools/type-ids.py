#!/usr/bin/env python3
"""Give resource types the type ids that the code's numeric ids expect, after aapt 1 has run.

    type-ids.py RESOURCES_AP R_TXT R_JAVA_DIR name=id ...

aapt 1 always gives attr the type id 1, which the code's numeric anim ids (0x7f01....) name; public.xml
can fix every other type's id, not that one. Each name=id moves that type to that id; a type that held
one of those ids moves to an id that the moved types left free. Every reference is rewritten with it:
the resource table (its types, their names, the values and style keys that point at a resource), every
compiled XML file, R.txt and the R.java files.
"""
import re
import struct
import sys
import zipfile
from pathlib import Path

REF_TYPES = (0x01, 0x02, 0x07, 0x08)  # reference, attribute, dynamic reference, dynamic attribute


def chunks(buf, start, end):
    while start < end:
        kind, header, size = struct.unpack_from('<HHI', buf, start)
        yield start, kind, header, size
        start += size


def remap_value(buf, off, move):  # Res_value: size, res0, dataType, data
    if buf[off + 3] in REF_TYPES:
        remap_id(buf, off + 4, move)


def remap_id(buf, off, move):
    rid, = struct.unpack_from('<I', buf, off)
    if rid >> 24 == 0x7f and (rid >> 16) & 0xff in move:
        struct.pack_into('<I', buf, off, (rid & 0xff00ffff) | move[(rid >> 16) & 0xff] << 16)


def string_pool(buf, off):
    header, = struct.unpack_from('<H', buf, off + 2)
    count, _, flags, starts = struct.unpack_from('<IIII', buf, off + 8)
    struct.pack_into('<I', buf, off + 16, flags & ~0x1)  # its order changes: no longer sorted
    names = []
    for i in range(count):
        s = off + starts + struct.unpack_from('<I', buf, off + header + 4 * i)[0]
        if flags & 0x100:  # UTF-8: length in characters, in bytes, then the bytes (short names)
            names.append(buf[s + 2:s + 2 + buf[s + 1]].decode('utf-8'))
        else:  # UTF-16: length, then the characters
            n, = struct.unpack_from('<H', buf, s)
            names.append(buf[s + 2:s + 2 + 2 * n].decode('utf-16-le'))
    return names


def table(buf, wanted):
    _, _, header, size = next(chunks(buf, 0, len(buf)))
    for pkg, kind, pheader, psize in chunks(buf, header, size):
        if kind != 0x0200:
            continue
        type_strings, = struct.unpack_from('<I', buf, pkg + 268)
        names = string_pool(buf, pkg + type_strings)
        ids = {name: i + 1 for i, name in enumerate(names)}
        move = {ids[name]: new for name, new in wanted.items() if ids[name] != new}
        free = sorted(set(move) - set(move.values()))
        for held in sorted(set(move.values()) - set(move)):
            move[held] = free.pop(0)
        # the type names: entry id-1 of the pool's offsets is the name of type id
        offsets = pkg + type_strings + struct.unpack_from('<H', buf, pkg + type_strings + 2)[0]
        old = [struct.unpack_from('<I', buf, offsets + 4 * i)[0] for i in range(len(names))]
        for src, dst in move.items():
            struct.pack_into('<I', buf, offsets + 4 * (dst - 1), old[src - 1])
        for off, kind, header, size in chunks(buf, pkg + pheader, pkg + psize):
            if kind == 0x0202:  # type spec
                buf[off + 8] = move.get(buf[off + 8], buf[off + 8])
            elif kind == 0x0201:  # type: its entries
                count, entries = struct.unpack_from('<II', buf, off + 12)
                buf[off + 8] = move.get(buf[off + 8], buf[off + 8])
                for i in range(count):
                    at, = struct.unpack_from('<I', buf, off + header + 4 * i)
                    if at == 0xffffffff:
                        continue
                    e = off + entries + at
                    esize, flags = struct.unpack_from('<HH', buf, e)
                    if not flags & 0x0001:
                        remap_value(buf, e + esize, move)
                        continue
                    remap_id(buf, e + 8, move)  # parent style
                    n, = struct.unpack_from('<I', buf, e + 12)
                    for m in range(e + esize, e + esize + 12 * n, 12):
                        remap_id(buf, m, move)  # the key: an attribute
                        remap_value(buf, m + 4, move)
        return move
    raise SystemExit('no package in the resource table')


def xml(buf, move):
    _, _, header, size = next(chunks(buf, 0, len(buf)))
    for off, kind, nheader, nsize in chunks(buf, header, size):
        if kind == 0x0180:  # resource map: the attribute names' ids
            for at in range(off + nheader, off + nsize, 4):
                remap_id(buf, at, move)
        elif kind == 0x0102:  # start element: its attributes' values
            ext = off + nheader
            start, width, count = struct.unpack_from('<HHH', buf, ext + 8)
            for a in range(count):
                remap_value(buf, ext + start + a * width + 12, move)
        elif kind == 0x0104:  # text
            remap_value(buf, off + nheader + 4, move)


def main(ap, r_txt, r_java, *pairs):
    wanted = {name: int(new) for name, new in (p.split('=') for p in pairs)}
    with zipfile.ZipFile(ap) as z:
        items = [(i, bytearray(z.read(i))) for i in z.infolist()]
    move = table(next(d for i, d in items if i.filename == 'resources.arsc'), wanted)
    with zipfile.ZipFile(ap + '.new', 'w') as out:
        for info, data in items:
            if info.filename.endswith('.xml') and data[:4] == b'\x03\x00\x08\x00':
                xml(data, move)
            out.writestr(info, bytes(data))
    Path(ap + '.new').replace(ap)
    hexid = re.compile(r'0x7f([0-9a-f]{2})([0-9a-f]{4})')
    fix = lambda m: '0x7f%02x%s' % (move.get(int(m.group(1), 16), int(m.group(1), 16)), m.group(2))
    for f in [Path(r_txt)] + list(Path(r_java).rglob('R.java')):
        f.write_text(hexid.sub(fix, f.read_text()))
    print('[type-ids] ' + ', '.join('%02x -> %02x' % m for m in sorted(move.items())))


if __name__ == '__main__':
    main(*sys.argv[1:])
