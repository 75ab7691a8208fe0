-- Record.db3, the prepackaged RecordDatabase (Room version 3): the tables of RecordAir, RecordCar and RecordFile.
PRAGMA user_version = 3;
CREATE TABLE `records` (`mos_temp` TEXT NOT NULL, `cap_temp` TEXT NOT NULL, `volt` TEXT NOT NULL, `rpm` TEXT NOT NULL, `current` TEXT NOT NULL, `esc_model` TEXT NOT NULL, `firmware` TEXT NOT NULL, `reading_time` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL);
CREATE TABLE `car` (`esc_temp` TEXT NOT NULL, `motor_temp` TEXT NOT NULL, `battery_volt` TEXT NOT NULL, `rpm` TEXT NOT NULL, `current` TEXT NOT NULL, `esc_model` TEXT NOT NULL, `firmware` TEXT NOT NULL, `reading_time` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL);
CREATE TABLE `recordfile` (`uniqueId` TEXT NOT NULL, `bleName` TEXT NOT NULL, `recordId` TEXT NOT NULL, `aliasName` TEXT NOT NULL, `fileSize` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL);
