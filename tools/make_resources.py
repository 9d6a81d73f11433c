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


# ---------------------------------------------------------------------------------------------
# The data file /res/soulsword.dat, in exactly the layout CUnionInfo.loadData(path, 1 or 3)
# reads: little-endian, every char/short field one 16-bit value, every int field one 32-bit
# value, tables in loader order, each an int16 count followed by its records, nested fixed arrays
# written in full, then the text (int16 count; per line int16 length + UTF-16 code units).
# Drawing values are blank but valid (every source rectangle fits a 256x256 placeholder); the
# values the game's rules read (action lengths, masks, steps, edges, frame codes, waves,
# divisors) are real. The text is one placeholder "[n]" per index.
# ---------------------------------------------------------------------------------------------


# ---------------------------------------------------------------------------------------------
# low-level writers

def _h(v):
    """One 16-bit field (char or short); negative values keep their two's complement bits."""
    return struct.pack('<H', v & 0xFFFF)


def _i(v):
    return struct.pack('<i', v)


def _bit(*frames):
    m = 0
    for f in frames:
        m |= 1 << f
    return m


def _five(v, n=5):
    """A per-frame value: a scalar is repeated, a list is padded with its last element."""
    if isinstance(v, (list, tuple)):
        v = list(v)
        return (v + [v[-1]] * n)[:n]
    return [v] * n


# ---------------------------------------------------------------------------------------------
# sheet ids (image ids) used as draw sources

PLAYER_SHEET = 0            # baseSheet, resident (loaded at start-up)
UI_SHEET = 7811             # uiSheet, resident (shadow / marker / flag parts of sprites 1, 19, 42)
# shared sheet of the player's skill states, loaded by Fighter.setState itself
SKILL_SHEETS = {19: 41992, 20: 41992, 21: 43653, 22: 43653, 23: 43653, 24: 45628, 25: 45628,
                26: 47086, 27: 47086, 28: 47086, 29: 47086, 30: 48443, 31: 48443, 32: 48443,
                33: 48443, 34: 48443, 35: 48443, 36: 49699, 37: 49699, 38: 52225, 39: 52225}

# enemy class -> (sheet, palette rule); palette 'kind' = the enemy kind (EnemyBase.actorKind)
ENEMY_SHEET = {
    2: 13645, 3: 13645,                           # MonsterActor, drawFrameLayered(pal = kind)
    4: 14621, 5: 14621,                           # ChargingMonster
    6: 16276, 7: 16276,                           # EnemyActor (its Bullet 43 uses the same)
    8: 17884, 9: 17884, 10: 17884, 11: 17884,     # FighterAi
    12: 22380, 13: 22380, 14: 22380, 15: 22380,   # MissileActor (its Missile 35 uses the same)
    16: 54603, 17: 54603,                         # SecondaryActor
    18: 55952, 19: 55952, 20: 55952, 21: 55952,   # Enemy
    22: 57020,                                    # MeleeEnemy (palette = hitFlag: unpaletted sheet); Effect 32 too
    23: 72305,                                    # RangedEnemy (palette = hitFlag); SkillMonster 24, Shot 42 too
    24: 72305,
    25: 69687,                                    # SoldierMonster (palette 25: unpaletted sheet)
    36: 59162,                                    # HitEffectState (palette 36)
    44: 59162,                                    # Arrow (palette 44)
}
PALETTED = {13645, 14621, 16276, 17884, 22380, 54603, 55952}

# effect objects drawn by sheet id (SpriteBank.parts[].sheetId)
SHEET_BULLET2_34 = 49699    # Bullet2 kind 34 (player state 37 fires it; 49699 loaded by state 36)
SHEET_BULLET2_30 = 200001   # Bullet2 kind 30 (fixed in code)
SHEET_ENEMYUNIT = 200000    # EnemyUnit 29 (RangedEnemy loads it before the spawn)
SHEET_EFFECTACTOR = 72044   # EffectActor 41 (RangedEnemy loads it in state 152)

# ---------------------------------------------------------------------------------------------
# frames: UI parts (SpriteFrameData: srcX srcY width height y offsetY offsetX) [350]

def _ui_frames():
    out = []
    for i in range(350):
        out.append(dict(srcX=(i % 16) * 16, srcY=((i // 16) % 20) * 12, width=14, height=10,
                        y=0, offsetY=5, offsetX=7))
    special = {
        161: (8, 8),      # cursor
        174: (70, 20),    # frame behind the three status bars
        175: (25, 4),     # skill gauge: 5 px per level, levels 0..5
        176: (60, 4),     # status HP bar
        177: (60, 4),     # status MP bar
        178: (20, 4),     # charge bar, 4 px per charge (0..5)
        346: (45, 5),     # HUD charge gauge, 9 px per charge
        347: (1, 4),      # boss bar step (184 steps, 1 px apart)
        348: (1, 6),      # HP bar column
        349: (1, 6),      # MP bar column
    }
    for k, (w, h) in special.items():
        out[k].update(srcX=0, srcY=256 - h, width=w, height=h, offsetX=w // 2, offsetY=h // 2)
    return out


# ---------------------------------------------------------------------------------------------
# player: moveTable (PlayerAction), spriteTable (FrameGroup), partTable (ImagePart)

PLAYER_CODE_BASE = 30       # frame code of state s is 30 + s (codes 30..75)
CODE_OUTER_A = 26           # performAttack: outer (counter) span on frame 0 of states 3..5
CODE_OUTER_B = 28           # ... when altAttackPoint is set
CODE_P = 80                 # 'P': Fighter.draw draws nothing; still read by collide/performAttack
N_SPRITE_TABLE = 81

# state: (length, hitMask, stunFrames, dx, dy, z)
PLAYER_STATES = {
    0: (1, 0, 0, 0, 0, 0),                  # dead / off
    1: (4, 0, 0, 0, 0, 0),                  # idle (loops)
    2: (4, 0, 0, 4, 2, 0),                  # walk (loops; dx horizontal, dy vertical)
    3: (4, _bit(0, 1), 8, 0, 0, 0),         # attack chain 1 (frame 0 carries the outer span)
    4: (4, _bit(1), 8, 0, 0, 0),            # chain 2 (frame 0 always attacks)
    5: (4, _bit(1), 8, 0, 0, 0),            # chain 3 (frame 0 always attacks)
    6: (5, _bit(2), 8, 1, 0, 0),            # chain 4
    7: (3, 0, 0, 0, 0, 0),                  # double-tap window
    8: (4, 0, 0, 8, 0, [0, 8, 12, 8]),      # dash forward
    9: (4, 0, 0, 0, 4, [0, 8, 12, 8]),      # dash up
    10: (4, 0, 0, 0, 4, [0, 8, 12, 8]),     # dash down
    11: (4, _bit(1), 8, 4, 0, 0),           # dash attacks
    12: (4, _bit(1), 8, 2, 0, 0),
    13: (4, _bit(1), 8, 4, 0, 0),
    14: (3, _bit(1), 8, 0, 0, 0),           # (never entered)
    15: (3, _bit(1), 8, 0, 0, 0),           # counter strike (frame 1 needs length >= 2)
    16: (4, 0, 0, 0, 0, 0),                 # spike throw (spike on the last frame)
    17: (3, 0, 0, 3, 0, 0),                 # pushed back along the attacker's direction
    18: (5, 0, 0, 0, 0, 0),                 # combo input window, frames 0..4
    19: (4, _bit(1, 2), 8, 2, 0, 0),        # kick skill
    20: (5, _bit(2, 4), 8, 2, 0, 0),
    21: (4, 0, 0, 0, 0, [0, 10, 20, 20]),   # air skill
    22: (4, _bit(1), 8, 0, 0, [20, 20, 10, 0]),
    23: (3, 0, 0, 0, 0, 0),
    24: (4, 0, 0, 0, 0, 0),                 # guard skill
    25: (4, _bit(1, 2), 8, 2, 0, 0),
    26: (3, _bit(1), 8, 6, 0, 0),           # dash skill
    27: (3, _bit(1), 8, 6, 0, 0),
    28: (3, _bit(1), 8, 6, 0, 0),
    29: (3, _bit(1), 8, 6, 0, 0),
    30: (3, 0, 0, 20, 0, 0),                # spin skill: crosses the screen (dashing)
    31: (3, 0, 0, 20, 0, 0),
    32: (3, 0, 0, 20, 0, 0),
    33: (3, 0, 0, 10, 0, 0),
    34: (4, _bit(1), 8, 0, 0, 0),
    35: (3, 0, 0, 10, 0, 0),
    36: (4, 0, 0, 0, 0, 0),                 # roll skill
    37: (3, _bit(2), 8, 0, 0, 0),           # loops back to length-2; no mask bit there (the
                                            # slash request would overwrite the kind-34 one)
    38: (5, _bit(4), 8, 0, 0, [0, 10, 20, 10, 0]),  # jump skill (frame 4 read)
    39: (3, _bit(1, 2), 8, 0, 0, 0),        # loops back to frame 1
    40: (4, 0, 0, -3, 0, [4, 8, 4, 0]),     # knockdown (moves away from the attacker)
    41: (4, 0, 0, 0, 0, 0),                 # get up
    42: (4, 0, 0, -2, 0, [4, 8, 4, 0]),     # fatal hit
    43: (3, 0, 0, 0, 0, 0),                 # death loop (8 passes)
    44: (5, 0, 0, 6, 0, 0),                 # walk-in
    45: (5, 0, 0, 6, 0, 0),
}
N_MOVE_TABLE = 46

# spans (relative to x, facing 0 = left; facing 1 mirrors):
PLAYER_HURT = (-10, 10)     # spriteTable.hitLeft/hitRight (Fighter.collide)
PLAYER_ATTACK = (-45, 5)    # spriteTable.bodyLeft/bodyRight (getPointCoord)
PLAYER_OUTER = (-60, 5)     # codes 26 / 28
PLAYER_COUNTER = (-50, 50)  # state 15: onHit puts the fighter 30 px past the enemy, facing away

ATTACK_STATES = {3, 4, 5, 6, 11, 12, 13, 14, 15, 19, 20, 22, 25, 26, 27, 28, 29, 34, 37, 38, 39}

# partTable: 0 body, 1..7 skill-sheet bodies, 8 weapon
PART_TABLE = [dict(srcX=0, srcY=0, width=16, height=32, imageId=PLAYER_SHEET)]
_SKILL_PART = {}
for _sid in (41992, 43653, 45628, 47086, 48443, 49699, 52225):
    _SKILL_PART[_sid] = len(PART_TABLE)
    PART_TABLE.append(dict(srcX=0, srcY=0, width=24, height=32, imageId=_sid))
PART_WEAPON = len(PART_TABLE)
PART_TABLE.append(dict(srcX=16, srcY=0, width=16, height=8, imageId=PLAYER_SHEET))


def _move_table():
    out = []
    for s in range(N_MOVE_TABLE):
        length, mask, stun, dx, dy, z = PLAYER_STATES[s]
        zs = _five(z)
        frames = [dict(dx=dx, dy=dy, z=zs[k], frameCode=PLAYER_CODE_BASE + s, effectOffset=0) for k in range(5)]
        out.append(dict(frames=frames, length=length, hitFrameMask=mask, stunFrames=stun, state=0))
    return out


def _sprite_table():
    out = []
    for c in range(N_SPRITE_TABLE):
        parts = []
        s = c - PLAYER_CODE_BASE
        if c != CODE_P:
            sheet_part = 0
            if 0 <= s < N_MOVE_TABLE and s in SKILL_SHEETS:
                sheet_part = _SKILL_PART[SKILL_SHEETS[s]]
            w = PART_TABLE[sheet_part]['width']
            parts.append(dict(offsetX=w // 2, offsetY=32, spriteId=sheet_part))
            if 0 <= s < N_MOVE_TABLE and s in ATTACK_STATES and sheet_part == 0:
                parts.append(dict(offsetX=20, offsetY=24, spriteId=PART_WEAPON))
        attack = PLAYER_ATTACK
        if c in (CODE_OUTER_A, CODE_OUTER_B):
            attack = PLAYER_OUTER
        elif s == 15:
            attack = PLAYER_COUNTER
        out.append(dict(parts=parts, hitLeft=PLAYER_HURT[0], hitRight=PLAYER_HURT[1],
                        bodyLeft=attack[0], bodyRight=attack[1]))
    return out


# ---------------------------------------------------------------------------------------------
# enemies: animations (EnemyAction per state 0..159), enemyFrames (FrameGroup), enemySprites (ImagePart)

# enemySprites: one body part per class
ENEMY_SPRITES = []
_SPRITE_OF = {}


def _esprite(key, sheet, w, h, sx=0, sy=0):
    _SPRITE_OF[key] = len(ENEMY_SPRITES)
    ENEMY_SPRITES.append(dict(srcX=sx, srcY=sy, width=w, height=h, imageId=sheet))


_esprite('none', 13645, 8, 8, 240, 240)
_esprite(2, 13645, 24, 40)
_esprite(4, 14621, 24, 40)
_esprite(6, 16276, 24, 40)
_esprite(8, 17884, 24, 40)
_esprite(12, 22380, 24, 40)
_esprite(16, 54603, 24, 40)
_esprite(18, 55952, 24, 40)
_esprite(22, 57020, 40, 56)
_esprite(23, 72305, 40, 56)
_esprite(24, 72305, 32, 48, 64, 0)
_esprite(25, 69687, 32, 48)
_esprite(36, 59162, 24, 32)
_esprite(44, 59162, 16, 6, 64, 0)

# enemyFrames: one frame def per class. The portrait indices are fixed by
# SoulSword.drawTargetHealth (2, 12, 24, 38, 1, 50, 22, 40, 69, 51).
# (class, frameDef, attack span hitLeft/hitRight, body span bodyLeft/bodyRight)
ENEMY_FRAMEDEF = {
    2: (2, (-45, 5), (-10, 10)),      # MonsterActor attacks at |dx| 15..19, 25..39
    4: (12, (-65, 5), (-10, 10)),     # ChargingMonster 15..19, 40..59
    6: (24, (-30, 5), (-10, 10)),     # EnemyActor (no melee: mask 0)
    8: (38, (-70, 5), (-10, 10)),     # FighterAi 10..19, 25..29, 45..64
    12: (1, (-80, 5), (-10, 10)),     # MissileActor 15..19, 40..49, 55..74
    16: (50, (-30, 5), (-10, 10)),    # SecondaryActor 5..24
    18: (22, (-70, 5), (-10, 10)),    # Enemy 10..24, 35..64
    22: (40, (-30, 5), (-20, 20)),    # MeleeEnemy (no melee: mask 0)
    23: (69, (-30, 5), (-20, 20)),    # RangedEnemy (no melee: mask 0)
    25: (51, (-70, 5), (-12, 12)),    # SoldierMonster 15..19, 25..64
    24: (70, (-20, 28), (-20, 28)),   # SkillMonster (its hit/hurt spans are fixed in code)
    36: (71, (-25, 33), (-10, 10)),   # HitEffectState (spans fixed in code)
    44: (72, (-5, 5), (-5, 5)),       # Arrow (spans fixed in code)
}
N_ENEMY_FRAMES = 73


def _enemy_frames():
    out = []
    for i in range(N_ENEMY_FRAMES):
        out.append(dict(parts=[], hitLeft=-20, hitRight=5, bodyLeft=-10, bodyRight=10))
    for cls, (fd, hit, body) in ENEMY_FRAMEDEF.items():
        sp = ENEMY_SPRITES[_SPRITE_OF[cls]]
        out[fd] = dict(parts=[dict(offsetX=sp['width'] // 2, offsetY=sp['height'], spriteId=_SPRITE_OF[cls])],
                       hitLeft=hit[0], hitRight=hit[1], bodyLeft=body[0], bodyRight=body[1])
    return out


def _st(fc, mask=0, flag=0, step=0, lift=0):
    return dict(fc=fc, mask=mask, flag=flag, step=_five(step), lift=_five(lift))


def _common(base):
    """States base+0..base+4: idle, forward walk, vertical, backward walk, vertical."""
    return {base: _st(4), base + 1: _st(4, step=3), base + 2: _st(4, step=2),
            base + 3: _st(4, step=-2), base + 4: _st(4, step=2)}


def _reactions(hit, stun, raise_, kd, rec, dying, death):
    return {hit: _st(3, step=[-2, -1, 0]), stun: _st(3), raise_: _st(3, lift=[4, 8, 8]),
            kd: _st(5, flag=1, step=[-3, -3, -2, 0, 0], lift=[4, 8, 4, 0, 0]),
            rec: _st(3, flag=1), dying: _st(4, flag=1), death: _st(5, flag=1)}


# state -> (class frame def owner, definition)
def _enemy_states():
    S = {}

    def put(cls, d):
        for k, v in d.items():
            v['cls'] = cls
            S[k] = v

    put(None, {0: _st(1, flag=1)})
    # MonsterActor 1..15 (kinds 2, 3)
    put(2, _common(1))
    put(2, {6: _st(5, mask=_bit(3)), 7: _st(3), 8: _st(5, mask=_bit(4))})
    put(2, _reactions(9, 10, 11, 12, 13, 14, 15))
    # ChargingMonster 16..30 (kinds 4, 5)
    put(4, _common(16))
    put(4, {21: _st(5, mask=_bit(3)), 22: _st(3), 23: _st(5, mask=_bit(3), step=[0, 6, 6, 6, 0])})
    put(4, _reactions(24, 25, 26, 27, 28, 29, 30))
    # EnemyActor 31..44 (kinds 6, 7): throws a Bullet at the end of 36; no melee
    put(6, _common(31))
    put(6, {36: _st(5), 37: _st(3)})
    put(6, _reactions(38, 39, 40, 41, 42, 43, 44))
    # FighterAi 45..61 (kinds 8..11)
    put(8, _common(45))
    put(8, {50: _st(3), 51: _st(5, mask=_bit(4)), 52: _st(5, mask=_bit(4)), 53: _st(3),
            54: _st(5, mask=_bit(4))})
    put(8, _reactions(55, 56, 57, 58, 59, 60, 61))
    # MissileActor 62..78 (kinds 12..15); 70 must be exactly 4 (it sets frame = frameCount)
    put(12, _common(62))
    put(12, {67: _st(3), 68: _st(5, mask=_bit(3)), 69: _st(3), 70: _st(4), 71: _st(3)})
    put(12, _reactions(72, 73, 74, 75, 76, 77, 78))
    # SecondaryActor 79..93 (kinds 16, 17)
    put(16, _common(79))
    put(16, {84: _st(5, mask=_bit(3)), 85: _st(3), 86: _st(5, mask=_bit(4))})
    put(16, _reactions(87, 88, 89, 90, 91, 92, 93))
    # Enemy 94..111 (kinds 18..21)
    put(18, {94: _st(5), 95: _st(3)})
    put(18, _common(96))
    put(18, {101: _st(3), 102: _st(5, mask=_bit(3)), 103: _st(5, mask=_bit(4)), 104: _st(3)})
    put(18, _reactions(105, 106, 107, 108, 109, 110, 111))
    # MeleeEnemy 112..118 (kind 22): no melee (getDamage 0)
    put(22, {112: _st(5), 113: _st(3), 114: _st(5), 115: _st(3), 116: _st(3),
             117: _st(4, lift=[4, 8, 8, 4]), 118: _st(3, flag=1)})
    # SoldierMonster 119..142 (kind 25)
    put(25, _common(119))
    put(25, {124: _st(5, mask=_bit(3)), 125: _st(3),
             126: _st(3, flag=1),
             127: _st(3, flag=1, mask=_bit(0, 1, 2), step=12),
             128: _st(4, mask=_bit(0, 1, 2, 3), step=12),
             129: _st(3, flag=1), 130: _st(5, flag=1), 131: _st(3, flag=1), 132: _st(3),
             133: _st(5, mask=_bit(4)), 134: _st(3), 135: _st(5, mask=_bit(4)),
             136: _st(4, lift=[4, 8, 8, 4])})
    put(25, {137: _st(3, step=[-2, -1, 0]), 138: _st(3),
             139: _st(5, flag=1, step=[-3, -3, -2, 0, 0], lift=[4, 8, 4, 0, 0]),
             140: _st(3, flag=1), 141: _st(4, flag=1), 142: _st(5, flag=1)})
    # HitEffectState 143..145 (kind 36)
    put(36, {143: _st(3, flag=1), 144: _st(3, flag=1), 145: _st(5, flag=1, step=8)})
    # RangedEnemy 146..154 (kind 23): no melee (getDamage 0)
    put(23, {146: _st(5), 147: _st(4, step=2), 148: _st(4, step=2), 149: _st(4, step=-2),
             150: _st(5), 151: _st(3), 152: _st(5), 153: _st(4, lift=[4, 8, 8, 4]),
             154: _st(3, flag=1)})
    # SkillMonster 155..158 (kind 24)
    put(24, {155: _st(3), 156: _st(3), 157: _st(5, mask=_bit(4)), 158: _st(3)})
    # Arrow 159 (kind 44)
    put(44, {159: _st(3, flag=1, step=8)})
    assert sorted(S) == list(range(160)), sorted(set(range(160)) - set(S))
    return S


def _animations():
    S = _enemy_states()
    out = []
    for s in range(160):
        d = S[s]
        fd = 0 if d['cls'] is None else ENEMY_FRAMEDEF[d['cls']][0]
        frames = [dict(step=d['step'][k], boxIndex=fd, heightOffset=d['lift'][k]) for k in range(5)]
        out.append(dict(frames=frames, attackMask=d['mask'], frameCount=d['fc'], flag=d['flag']))
    return out


# ---------------------------------------------------------------------------------------------
# effects: actions (EffectAction rows 0..21) and sprites (SpriteBank)

# row: (length, step, heightOffset (scalar or per frame), activeMask)
EFFECT_ROWS = {
    0: (1, 0, 0, 0),
    1: (3, 4, 0, 0),             # ArrowEffect slash (26)
    2: (4, 0, [0, 3, 6, 3], 0),  # Pickup bob (27)
    3: (4, 0, 0, 0),             # Pickup idle
    4: (4, 10, 8, 0),            # SpikeActor (28): step > 0 so it leaves the view
    5: (4, 0, 0, 0),             # SpriteEffect (31)
    6: (4, 0, 0, 0),             # Bullet2 (30/34): hits on frame 2
    7: (3, 0, 0, 0),
    8: (4, 0, 0, 0),             # Effect (32)
    9: (3, 0, 0, 0),
    10: (3, 0, 0, _bit(1)),      # hits / counter on frames 0..1
    11: (5, 2, 0, 0),            # Missile (35): hits on frame 3
    12: (3, 0, 0, 0),            # Mover 37
    13: (3, 0, 0, 0),            # Mover 38
    14: (3, 0, 0, 0),            # Mover 39
    15: (4, 10, 0, 0),           # EnemyUnit (29): 6 passes
    16: (1, 0, 0, 0),            # EffectActor (41): length 1 so kind 30 fires at timer 10
    17: (3, 2, 0, 0),            # Shot (42)
    18: (4, 2, 0, 0),            # flying loop (hits on frames != 0)
    19: (3, 0, 0, 0),
    20: (3, 6, 0, 0),            # Bullet (43): 16 passes
    21: (3, 0, 0, 0),            # Mover 40
}
SPRITE_OF_ROW = {r: 20 + r for r in range(1, 22)}   # rows 1..21 -> sprites 21..41
SPRITE_SHADOW, SPRITE_MARKER, SPRITE_FLAG = 1, 19, 42
N_SPRITES = 43

# sprite -> (sheet id, w, h, srcX, srcY)
_SPRITE_PARTS = {
    SPRITE_SHADOW: (UI_SHEET, 24, 6, 0, 200),
    SPRITE_MARKER: (UI_SHEET, 8, 8, 32, 200),
    SPRITE_FLAG: (UI_SHEET, 8, 8, 48, 200),
    21: (0, 24, 8, 0, 64),                  # ArrowEffect: drawn from arrowImage
    22: (0, 12, 12, 0, 80),                 # Pickup: drawn from frames[] (not from here)
    23: (0, 12, 12, 0, 80),
    24: (PLAYER_SHEET, 16, 8, 64, 0),       # SpikeActor: drawFrame(sheetId)
    25: (0, 24, 24, 0, 96),                 # SpriteEffect: drawn from effectImage
    26: (SHEET_BULLET2_34, 32, 32, 0, 0),   # Bullet2 (kind 30 draws the same rect from 200001)
    27: (SHEET_BULLET2_34, 32, 32, 32, 0),
    28: (57020, 24, 24, 64, 0),             # Effect: drawFrame
    29: (57020, 24, 24, 64, 0),
    30: (57020, 24, 24, 88, 0),
    31: (22380, 12, 12, 64, 0),             # Missile: drawFrameLayered(pal = kind 12..15)
    32: (0, 16, 16, 0, 128),                # Mover: drawn from shotImage / meleeImage / skillImage
    33: (0, 16, 16, 16, 128),
    34: (0, 16, 16, 32, 128),
    35: (SHEET_ENEMYUNIT, 32, 24, 0, 0),    # EnemyUnit: drawFrame (mirrored)
    36: (SHEET_EFFECTACTOR, 24, 24, 0, 0),  # EffectActor: drawFrame
    37: (72305, 16, 16, 64, 64),            # Shot: drawFrame
    38: (72305, 16, 16, 80, 64),
    39: (72305, 16, 16, 96, 64),
    40: (16276, 12, 8, 64, 64),             # Bullet: drawFrameLayered(pal = kind 6/7)
    41: (0, 16, 16, 48, 128),               # Mover 40: specialImage
}


def _actions():
    out = []
    for r in range(22):
        length, step, ho, mask = EFFECT_ROWS[r]
        hos = _five(ho, 6)
        hs = SPRITE_OF_ROW.get(r, 0)
        frames = [dict(step=step, heightOffset=hos[k], spriteId=hs) for k in range(6)]
        out.append(dict(frames=frames, startX=0, startY=0, span=0, length=length, effectMask=mask))
    return out


def _sprites():
    out = []
    for i in range(N_SPRITES):
        if i in _SPRITE_PARTS:
            sheet, w, h, sx, sy = _SPRITE_PARTS[i]
            parts = [dict(sheetId=sheet, width=w, height=h, srcX=sx, srcY=sy,
                          offsetX=w // 2, offsetY=h)]
        else:
            parts = []
        out.append(dict(parts=parts))
    return out


# ---------------------------------------------------------------------------------------------
# background layers (FrameSet) [68]: stage s uses 3s (back), 3s+1 (middle), 3s+2 (front);
# Background.begin draws 63..65 and 66..67.

def _bg_layers():
    out = []
    for L in range(68):
        role = L % 3 if L < 60 else {60: 0, 61: 1, 62: 2, 63: 0, 64: 1, 65: 2, 66: 0, 67: 1}[L]
        parallax, h, y, sy = [(4, 40, 200, 0), (2, 30, 130, 64), (1, 8, 8, 128)][role]
        if L >= 63:
            y += 60
        tiles = []
        for k in range(8):
            tiles.append(dict(srcX=(k % 4) * 64, srcY=sy, width=64, height=h, y=y, offsetY=20,
                              offsetX=(k % 4) * 64))
        out.append(dict(tiles=tiles, parallax=parallax, tileCount=4, spacing=256, speed=0))
    return out


# ---------------------------------------------------------------------------------------------
# waves and stage resources
#
# Per stage: the wave ids come from CUnionInfo.stageInfo (stages 3, 10, 13 read specialWaveTable).
# spawnedCount is cumulative over a stage's waves, so a wave's kinds sit at the positions its
# predecessors left off at; every other position of its table repeats the same list cyclically.
# targetCount is the cumulative kill count. Kinds that never report a kill (36, 44; 23 and 24 are
# not counted either) only appear in waves that end on a type-22 boss death (resetBattle).
# (stage, [ (wave id, kinds, initialCount) ... ], resources [(image id, palette)])
STAGES = [
    (0, [(0, [2, 2, 3], 3), (1, [2, 3, 3], 3), (2, [3, 2, 2, 3], 3)], [(13645, 2), (13645, 3)]),
    (1, [(3, [4, 4], 2), (4, [5, 4, 4], 3), (5, [5, 5, 4], 3)], [(14621, 4), (14621, 5)]),
    (2, [(6, [8, 9, 9], 3)], [(17884, 8), (17884, 9)]),
    (3, [(0, [6, 7, 6, 7], 3)], [(16276, 6), (16276, 7)]),
    (4, [(7, [10, 10], 2), (8, [11, 10], 2), (9, [11, 11, 10], 3)], [(17884, 10), (17884, 11)]),
    (5, [(10, [12, 12], 2), (11, [13, 12], 2), (12, [14, 13, 14], 3)],
     [(22380, 12), (22380, 13), (22380, 14)]),
    (6, [(13, [22, 18, 18, 36, 44], 3)], [(57020, 999), (55952, 18), (55952, 21), (59162, 999)]),
    (7, [(14, [15, 16], 2), (15, [16, 17], 2), (16, [17, 15, 16], 3)],
     [(22380, 15), (54603, 16), (54603, 17)]),
    (8, [(17, [19, 19], 2), (18, [20, 19], 2), (19, [20, 20, 19], 3)], [(55952, 19), (55952, 20)]),
    (9, [(20, [12, 13, 13], 3)], [(22380, 12), (22380, 13)]),
    (10, [(1, [21, 18, 21, 18], 3)], [(55952, 21), (55952, 18)]),
    (11, [(21, [2, 4], 2), (22, [6, 2, 4], 3), (23, [6, 4, 2], 3)],
     [(13645, 2), (14621, 4), (16276, 6)]),
    (12, [(24, [25, 25, 25], 3)], [(69687, 999), (59162, 999)]),
    (13, [(2, [16, 17, 16, 3], 3)], [(54603, 16), (54603, 17), (13645, 3)]),
    (14, [(25, [8, 11, 5, 8], 3)], [(17884, 8), (17884, 11), (14621, 5)]),
    (15, [(26, [22, 20, 20, 36, 44], 3)], [(57020, 999), (55952, 20), (55952, 21), (59162, 999)]),
    (16, [(27, [9, 10, 14, 15], 3)], [(17884, 9), (17884, 10), (22380, 14), (22380, 15)]),
    (17, [(28, [7, 17, 19, 7], 3)], [(16276, 7), (54603, 17), (55952, 19)]),
    (18, [(29, [23, 25, 25], 3)],
     [(72305, 999), (SHEET_BULLET2_30, 999), (SHEET_ENEMYUNIT, 999), (SHEET_EFFECTACTOR, 999),
      (69687, 999)]),
    (19, [(30, [2, 4, 2, 4], 4)], [(13645, 2), (14621, 4)]),   # mode 1 (spawns only kinds 2 and 4)
]
SPECIAL_STAGES = (3, 10, 13)
NONCOUNTED = {36, 44, 23, 24}      # update results SoulSword never counts as kills
BOSS_22_STAGES = (6, 15)


def _waves():
    normal = [None] * 31
    special = [None] * 3
    for stage, waves, _res in STAGES:
        pos = 0
        target = 0
        for wid, kinds, initial in waves:
            n = len(kinds)
            slots = 16 if stage in SPECIAL_STAGES else 40
            seq = [kinds[(p - pos) % n] for p in range(slots)]
            ints = []
            for r in range(slots // 4):
                b = seq[4 * r:4 * r + 4]
                ints.append((b[0] << 24) | (b[1] << 16) | (b[2] << 8) | b[3])
            counted = sum(1 for k in kinds if k not in NONCOUNTED)
            if 22 in kinds:
                target += n                      # ends on the boss's death (resetBattle)
            elif 23 in kinds:
                target += counted + 1            # the boss's own removal is the last kill
            else:
                target += counted
            rec = dict(spawns=ints, targetCount=target, initialCount=initial)
            if stage in SPECIAL_STAGES:
                special[wid] = rec
            else:
                normal[wid] = rec
            pos += n
    assert None not in normal and None not in special
    return normal, special


def _stage_resources():
    out = [None] * 20
    for stage, _w, res in STAGES:
        assert len(res) <= 5
        slots = [dict(x=i, y=p, width=0, height=0) for i, p in res]
        slots += [dict(x=0, y=0, width=0, height=0)] * (5 - len(slots))
        out[stage] = dict(slots=slots, count=len(res), head=0)
    return out


# ---------------------------------------------------------------------------------------------
# text

def _lines():
    return ['[%d]' % n for n in range(255)] + ['']


# ---------------------------------------------------------------------------------------------
# the image ids the tables name as draw sources

def _sheets():
    ids = set()
    ids.update(p['imageId'] for p in PART_TABLE)
    ids.update(p['imageId'] for p in ENEMY_SPRITES)
    for sb in _sprites():
        ids.update(p['sheetId'] for p in sb['parts'])
    ids.add(SHEET_BULLET2_30)            # Bullet2 kind 30 (fixed id in code, listed in stage 18)
    for _s, _w, res in STAGES:
        ids.update(i for i, _p in res)
    return {i: None for i in sorted(ids)}


SHEETS = _sheets()


def tables():
    """All tables as Python structures (for checkers)."""
    normal, special = _waves()
    return dict(frames=_ui_frames(), moveTable=_move_table(), spriteTable=_sprite_table(),
                partTable=PART_TABLE, animations=_animations(), enemyFrames=_enemy_frames(),
                enemySprites=ENEMY_SPRITES, actions=_actions(), sprites=_sprites(),
                bgLayers=_bg_layers(), waveTable=normal, specialWaveTable=special,
                stageResources=_stage_resources(), lines=_lines())


# ---------------------------------------------------------------------------------------------
# serialisation (loader order)

def _w_frame(f):
    return b''.join(_h(f[k]) for k in ('srcX', 'srcY', 'width', 'height', 'y', 'offsetY', 'offsetX'))


def _w_group(g):
    b = b''
    parts = list(g['parts']) + [dict(offsetX=0, offsetY=0, spriteId=0)] * (8 - len(g['parts']))
    for p in parts:
        b += _h(p['offsetX']) + _h(p['offsetY']) + _h(p['spriteId'])
    return b + _h(g['hitLeft']) + _h(g['hitRight']) + _h(g['bodyLeft']) + _h(g['bodyRight']) + \
        _h(len(g['parts']))


def _w_part(p):
    return _h(p['srcX']) + _h(p['srcY']) + _h(p['width']) + _h(p['height']) + _i(p['imageId'])


def _table(rows, w):
    assert len(rows) < 32768
    return _h(len(rows)) + b''.join(w(r) for r in rows)


def data_file():
    t = tables()
    out = [_table(t['frames'], _w_frame)]

    def w_move(a):
        b = b''
        for f in a['frames']:
            b += _h(f['dx']) + _h(f['dy']) + _h(f['z']) + _h(f['frameCode']) + _h(f['effectOffset'])
        return b + _h(a['length']) + _h(a['hitFrameMask']) + _h(a['stunFrames']) + _h(a['state'])

    out.append(_table(t['moveTable'], w_move))
    out.append(_table(t['spriteTable'], _w_group))
    out.append(_table(t['partTable'], _w_part))

    def w_anim(a):
        b = b''
        for f in a['frames']:
            b += _h(f['step']) + _h(f['boxIndex']) + _h(f['heightOffset'])
        return b + _h(a['attackMask']) + _h(a['frameCount']) + _h(a['flag'])

    out.append(_table(t['animations'], w_anim))
    out.append(_table(t['enemyFrames'], _w_group))
    out.append(_table(t['enemySprites'], _w_part))

    def w_action(a):
        b = b''
        for f in a['frames']:
            b += _h(f['step']) + _h(f['heightOffset']) + _h(f['spriteId'])
        return b + _h(a['startX']) + _h(a['startY']) + _h(a['span']) + _h(a['length']) + _h(a['effectMask'])

    out.append(_table(t['actions'], w_action))

    def w_bank(sb):
        b = b''
        parts = list(sb['parts']) + [dict(sheetId=0, width=0, height=0, srcX=0, srcY=0,
                                          offsetX=0, offsetY=0)] * (3 - len(sb['parts']))
        for p in parts:
            b += _i(p['sheetId']) + _h(p['width']) + _h(p['height']) + _h(p['srcX']) + \
                _h(p['srcY']) + _h(p['offsetX']) + _h(p['offsetY'])
        return b + _h(len(sb['parts']))

    out.append(_table(t['sprites'], w_bank))

    def w_layer(l):
        return b''.join(_w_frame(f) for f in l['tiles']) + _h(l['parallax']) + _h(l['tileCount']) + \
            _h(l['spacing']) + _h(l['speed'])

    out.append(_table(t['bgLayers'], w_layer))
    out.append(_table(t['waveTable'], lambda w: b''.join(_i(v) for v in w['spawns']) +
                      _h(w['targetCount']) + _h(w['initialCount'])))
    out.append(_table(t['specialWaveTable'], lambda w: b''.join(_i(v) for v in w['spawns']) +
                      _h(w['targetCount']) + _h(w['initialCount'])))

    def w_res(r):
        b = b''
        for s in r['slots']:
            b += _i(s['x']) + _i(s['y']) + _i(s['width']) + _i(s['height'])
        return b + _i(r['count']) + _i(r['head'])

    out.append(_table(t['stageResources'], w_res))
    lines = t['lines']
    b = _h(len(lines))
    for s in lines:
        units = s.encode('utf-16-le')
        b += _h(len(units) // 2) + units
    out.append(b)
    return b''.join(out)


# Images loadResource(id, palette) reads as /img/<id>.png; every palette of a sheet shares one.
NUMBERED = [0, 7811, 59932, 67746, 115044, 115350, 88151, 68771, 66673, 94878, 89933, 91051, 86010, 92876,
            114361, 74928, 76648, 78778, 80861, 82517, 84262, 103011, 41992, 43653, 45628, 47086, 48443,
            49699, 52225, 200000, 200001, 72044, 72305, 40299, 53512, 57020, 21301, 59162, 69687, 11296,
            13645, 14621, 16276, 17884, 22380, 54603, 55952]
# Images CUnionInfo.prepare and loadResources read by name, with their sizes.
NAMED = {'logo0': (120, 60), 'logo1': (240, 320), 'logo2': (100, 40), 'spriteSheet': (256, 256),
         'layerImage': (256, 256), 'effectImage': (256, 256), 'meleeImage': (256, 256),
         'skillImage': (256, 256), 'specialImage': (256, 256), 'shotImage': (256, 256)}
# PNG files the screens open by path, at the sizes they draw from.
FILES = {'title.png': (23, 107), 'mode.png': (230, 11), 'option.png': (133, 11), 'skill.png': (47, 83),
         'about.png': (200, 200), 'mtxtbg.png': (120, 30), 'mtxt.png': (120, 208), 'lvup.png': (49, 13),
         '320.png': (240, 320)}
# Chunks of /7610 that the title and the ending read.
CHUNKS = [3, 4, 27, 28, 30, 32, 33, 47, 48, 51, 63, 64, 83]


def colour(n):
    return (64 + n * 37 % 128, 64 + n * 59 % 128, 64 + n * 83 % 128)


def main():
    for n in NUMBERED:
        write('img/%d.png' % n, png(256, 256, colour(n)))
    for name, (w, h) in NAMED.items():
        write('img/%s.png' % name, png(w, h, colour(len(name))))
    for name, (w, h) in FILES.items():
        write(name, png(w, h, colour(w + h)))
    write('7610', chunk_pack([(c, png(256, 256, colour(c))) for c in CHUNKS]))
    for i in range(5):
        write('%d.wav' % i, wav())
    for i in range(2):
        write('%d.mid' % i, midi())
    write('res/soulsword.dat', data_file())


if __name__ == '__main__':
    main()
