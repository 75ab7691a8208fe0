-- Schema of the settings databases (<FAMILY>_settings.db3) that Params and DBUtils read.
-- aapt.sh builds each <FAMILY>_settings.db3 from this file followed by settings/<FAMILY>.sql.

-- One parameter set (impl.VERSION) for a controller's model, hardware and firmware. Its values
-- live in a block of `size` bytes that the controller keeps from register ADDR_ESC_M_PARAMS_S on.
CREATE TABLE version (
    id INTEGER PRIMARY KEY,
    model TEXT NOT NULL,
    hardware TEXT NOT NULL,
    firmware TEXT NOT NULL,
    title TEXT NOT NULL,
    name TEXT NOT NULL,
    size INTEGER NOT NULL,      -- bytes in the block
    profiles INTEGER NOT NULL,  -- number of profiles
    profile INTEGER NOT NULL,   -- byte of the block holding the current profile number
    names INTEGER NOT NULL,     -- first byte of the profile names, max + 1 bytes each
    max INTEGER NOT NULL        -- longest profile name
);

-- The tabs (groups) of a parameter set, in order.
CREATE TABLE tab (
    version INTEGER NOT NULL,
    idx INTEGER NOT NULL,
    name TEXT NOT NULL,
    detail TEXT NOT NULL DEFAULT '',
    icon TEXT NOT NULL DEFAULT ''
);

-- The parameters (impl.ITEM). mode is the ITEM mode the screens draw; type 1 shown, 3 read only;
-- level 0 basic, 1 advanced (hidden unless advanced mode). The value is the byte at addr; a custom
-- value (mode 1: 16 bits, mode 2: tenths in 16 bits, high byte first) or a curve (mode 12: 64 bytes,
-- modes 3, 9: 128 bytes, modes 4, 8: 256 bytes) starts at byte key.
CREATE TABLE item (
    version INTEGER NOT NULL,
    idx INTEGER NOT NULL,
    tab INTEGER NOT NULL,
    name TEXT NOT NULL,
    mode INTEGER NOT NULL,
    type INTEGER NOT NULL DEFAULT 1,
    level INTEGER NOT NULL DEFAULT 0,
    unit TEXT NOT NULL DEFAULT '',
    help TEXT NOT NULL DEFAULT '',
    detail TEXT NOT NULL DEFAULT '',
    options TEXT NOT NULL,      -- the choices, separated by |
    min INTEGER NOT NULL,
    max INTEGER NOT NULL,
    def INTEGER NOT NULL,
    addr INTEGER NOT NULL,
    key INTEGER NOT NULL DEFAULT -1,
    mincustom REAL NOT NULL DEFAULT 0,
    maxcustom REAL NOT NULL DEFAULT 0,
    minlink TEXT NOT NULL DEFAULT '',
    maxlink TEXT NOT NULL DEFAULT '',
    maxnode INTEGER NOT NULL DEFAULT 0
);

-- Firmware images: data is the image followed by its CRC-16/MODBUS, low byte first.
CREATE TABLE firmware (
    controller TEXT NOT NULL,
    hardware TEXT NOT NULL,
    version TEXT NOT NULL,
    data BLOB NOT NULL
);
