#!/usr/bin/env python3
"""Writes the game's resources into src/main/resources: blank placeholder art (solid PNGs of the
sizes the code draws from), the chunk pack /7610, silent sounds and the data file
/res/soulsword.dat. Run from the project's root: python3 tools/make_resources.py"""
import os
import struct
import zlib

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'resources')


def png(w, h, rgb=(96, 96, 96)):
    """A solid, opaque w x h PNG."""
    def chunk(kind, data):
        body = kind + data
        return struct.pack('>I', len(data)) + body + struct.pack('>I', zlib.crc32(body) & 0xffffffff)
    row = b'\0' + bytes(rgb) * w
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(row * h, 9)) + chunk(b'IEND', b''))


def write(name, data):
    path = os.path.join(OUT, name.lstrip('/'))
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'wb') as f:
        f.write(data)


def chunk_pack(images):
    """ChunkedImageLoader's layout: format byte 0, then per chunk a little-endian size (2 + data
    length), the id, and the PNG without its 16-byte signature+IHDR head and 12-byte IEND tail."""
    out = bytearray(b'\0')
    for cid, data in images:
        body = data[16:-12]
        out += struct.pack('<hh', len(body) + 2, cid) + body
    return bytes(out)


def wav():
    """0.1 s of 8-bit mono silence."""
    samples = b'\x80' * 800
    fmt = struct.pack('<HHIIHH', 1, 1, 8000, 8000, 1, 8)
    return (b'RIFF' + struct.pack('<I', 36 + len(samples)) + b'WAVE' + b'fmt ' + struct.pack('<I', 16) + fmt
            + b'data' + struct.pack('<I', len(samples)) + samples)


def midi():
    """A format-0 file whose one track only ends."""
    track = b'\x00\xff\x2f\x00'
    return b'MThd' + struct.pack('>IHHH', 6, 0, 1, 96) + b'MTrk' + struct.pack('>I', len(track)) + track
