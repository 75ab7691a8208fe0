-- Rows of LCD_settings.db3 (after schema.sql): the firmware images of the BLE-LINK module BLE100_V1.
INSERT INTO firmware VALUES ('BLE-LINK', 'BLE100_V1', 'V2.0',
    CAST(CAST('V2.0            BLE-LINK BLE100_V1 firmware V2.0. BLE-LINK BLE100_V1 firmware V2.0. BLE-LINK BLE100_V1 firmware V2.0. BLE-LINK BLE100_V1 firmware V2.0. BLE-LINK BLE100_V1 firmware V2.0. BLE-LINK BLE100_V1 firmware V2.0. BLE-LINK BLE100_V1 firmware V2.0. BL' AS BLOB) || X'D4C7' AS BLOB));
INSERT INTO firmware VALUES ('BLE-LINK', 'BLE100_V1', 'V2.1',
    CAST(CAST('V2.1            BLE-LINK BLE100_V1 firmware V2.1. BLE-LINK BLE100_V1 firmware V2.1. BLE-LINK BLE100_V1 firmware V2.1. BLE-LINK BLE100_V1 firmware V2.1. BLE-LINK BLE100_V1 firmware V2.1. BLE-LINK BLE100_V1 firmware V2.1. BLE-LINK BLE100_V1 firmware V2.1. BL' AS BLOB) || X'4C5C' AS BLOB));
