-- History.db3, the prepackaged HistoryDatabase (Room version 1): the table of RecordFile.
PRAGMA user_version = 1;
CREATE TABLE `recordfile` (`uniqueId` TEXT NOT NULL, `bleName` TEXT NOT NULL, `recordId` TEXT NOT NULL, `aliasName` TEXT NOT NULL, `fileSize` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL);
