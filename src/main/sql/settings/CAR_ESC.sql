-- Rows of CAR_ESC_settings.db3 (after schema.sql): the CAR_ESC controller HW400_V1 with firmware V1.0
-- and V1.1, which share one parameter set, and the firmware images the update sends.
--
-- The 528-byte block (264 registers from ADDR_ESC_M_PARAMS_S): byte n (0..18) the value of item n,
-- byte 19 the current profile (0..2), bytes 20..21 the Throttle Rate custom value, 22..23 the Start
-- Power custom value in tenths, 24..71 three profile names of 16 bytes (NUL padded), 72..199 the
-- Timing Curve (64 values of 16 bits, high byte first), 200..455 the Throttle Curve (256 bytes),
-- 456..519 the PWM Drive Frequency curve (64 bytes, twice the kHz), 520..527 unused.
INSERT INTO version VALUES (1, 'CAR_ESC', 'HW400_V1', 'V1.0', 'CAR_ESC HW400_V1', 'HW400', 528, 3, 19, 24, 15);
INSERT INTO version VALUES (2, 'CAR_ESC', 'HW400_V1', 'V1.1', 'CAR_ESC HW400_V1', 'HW400', 528, 3, 19, 24, 15);

INSERT INTO tab (version, idx, name) VALUES (1, 0, 'Basic'), (1, 1, 'Protection'), (1, 2, 'Timing'), (1, 3, 'Curves');

-- version, idx, tab, name, mode, type, level, unit, options, min, max, def, addr, key,
-- mincustom, maxcustom, minlink, maxlink, maxnode
INSERT INTO item (version, idx, tab, name, mode, type, level, unit, options, min, max, def, addr, key,
                  mincustom, maxcustom, minlink, maxlink, maxnode) VALUES
    (1, 0, 0, 'Running Mode', 0, 1, 0, '', 'Forward with Brake|Forward/Reverse with Brake|Forward/Reverse', 1, 3, 1, 0, -1, 0, 0, '', '', 0),
    (1, 1, 0, 'Battery Cells', 0, 1, 0, '', 'Auto|2S|3S|4S|5S|6S|7S|8S', 0, 7, 0, 1, -1, 0, 0, '', '', 0),
    (1, 2, 0, 'Cutoff Voltage', 0, 1, 0, '', 'Disabled|Low|Medium|High', 0, 3, 2, 2, -1, 0, 0, '', '', 0),
    (1, 3, 0, 'Throttle Rate', 1, 1, 0, 'ms', 'Slow|Normal|Fast|Custom', 0, 3, 1, 3, 20, 1, 50, '', '', 0),
    (1, 4, 0, 'Start Power', 2, 1, 0, '%', 'Low|Medium|High|Custom', 0, 3, 0, 4, 22, 0.5, 10, '', '', 0),
    (1, 5, 0, 'Brake Force', 5, 1, 0, '%', '0%|10%|20%|30%|40%|50%|60%|70%|80%|90%|100%', 0, 10, 5, 5, -1, 0, 0, '', '', 0),
    (1, 6, 0, 'Max Current', 13, 1, 0, 'A', '20A|30A|40A|50A', 20, 50, 30, 6, -1, 0, 0, '', '', 0),
    (1, 7, 0, 'Motor Rotation', 0, 1, 0, '', 'Normal|Reverse', 0, 1, 0, 7, -1, 0, 0, '', '', 0),
    (1, 8, 0, 'Neutral Brake', 11, 1, 0, '', 'Off|On', 0, 1, 0, 8, -1, 0, 0, '', '', 0),
    (1, 9, 1, 'ESC Thermal Protection', 0, 1, 0, '', 'Disabled|80°C|100°C|120°C', 0, 3, 2, 9, -1, 0, 0, '', '', 0),
    (1, 10, 1, 'Motor Thermal Protection', 0, 1, 0, '', 'Disabled|80°C|100°C|120°C', 0, 3, 2, 10, -1, 0, 0, '', '', 0),
    (1, 11, 1, 'Low Voltage Action', 0, 1, 0, '', 'Reduce Power|Cut Off', 0, 1, 0, 11, -1, 0, 0, '', '', 0),
    (1, 12, 1, 'Throttle Limit', 0, 1, 1, '', '100%|90%|80%|70%|60%|50%', 0, 5, 0, 12, -1, 0, 0, '', '', 0),
    -- the labels 0° .. 64°
    (1, 13, 2, 'Boost Timing', 5, 1, 0, '°', (WITH RECURSIVE n(i) AS (SELECT 0 UNION ALL SELECT i + 1 FROM n WHERE i < 64)
        SELECT group_concat(i || '°', '|') FROM n), 0, 64, 64, 13, -1, 0, 0, '', '', 0),
    (1, 14, 2, 'Boost Start RPM', 0, 1, 0, '', '1000rpm|2000rpm|3000rpm|4000rpm', 0, 3, 0, 14, -1, 0, 0, '', '', 0),
    (1, 15, 2, 'Boost End RPM', 0, 1, 0, '', '10000rpm|20000rpm|30000rpm|40000rpm', 0, 3, 3, 15, -1, 0, 0, '', '', 0),
    -- minlink and maxlink: the rows (headers counted) of Boost Start RPM and Boost End RPM
    (1, 16, 2, 'Timing Curve', 9, 1, 0, '', 'Linear|Custom', 0, 1, 0, 16, 72, 0, 0, '17', '18', 16),
    (1, 17, 3, 'Throttle Curve', 8, 1, 0, '', 'Linear|Custom', 0, 1, 0, 17, 200, 0, 0, '', '', 16),
    (1, 18, 3, 'PWM Drive Frequency', 12, 1, 0, '', '8K|16K|24K|32K|Custom', 0, 4, 1, 18, 456, 0, 0, '', '', 16);

-- firmware V1.1 keeps the parameters of V1.0
INSERT INTO tab SELECT 2, idx, name, detail, icon FROM tab WHERE version = 1;
INSERT INTO item SELECT 2, idx, tab, name, mode, type, level, unit, help, detail, options, min, max, def, addr, key,
    mincustom, maxcustom, minlink, maxlink, maxnode FROM item WHERE version = 1;

INSERT INTO firmware VALUES ('CAR_ESC', 'HW400_V1', 'V1.0',
    CAST(CAST('V1.0            CAR_ESC HW400_V1 firmware V1.0. CAR_ESC HW400_V1 firmware V1.0. CAR_ESC HW400_V1 firmware V1.0. CAR_ESC HW400_V1 firmware V1.0. CAR_ESC HW400_V1 firmware V1.0. CAR_ESC HW400_V1 firmware V1.0. CAR_ESC HW400_V1 firmware V1.0. CAR_ESC HW400_V1' AS BLOB) || X'4F1D' AS BLOB));
INSERT INTO firmware VALUES ('CAR_ESC', 'HW400_V1', 'V1.1',
    CAST(CAST('V1.1            CAR_ESC HW400_V1 firmware V1.1. CAR_ESC HW400_V1 firmware V1.1. CAR_ESC HW400_V1 firmware V1.1. CAR_ESC HW400_V1 firmware V1.1. CAR_ESC HW400_V1 firmware V1.1. CAR_ESC HW400_V1 firmware V1.1. CAR_ESC HW400_V1 firmware V1.1. CAR_ESC HW400_V1' AS BLOB) || X'441A' AS BLOB));
