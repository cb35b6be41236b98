-- Sample show database: one edition (Sample Expo 2027, 15-17 March 2027, Europe/Paris).
-- The build packs this script into the SQLite show database of each locale
-- (sqlite3 show.sqlite < database.sql).
--
-- Date formats: show times "yyyy-MM-dd HH:mm:ss" (show local time); edition days "yyyy-MM-dd".
-- Floor plans are named by their foreign id ('1', '2'): the floorplan columns of the other tables
-- hold that id, and so do the map pages (mapForeignId) and the lp.<id>.compile lattice files.
-- Foreign ids (foreignid) are the keys of the zones drawn on the floor plans: a booth and its
-- geozone share one.

PRAGMA foreign_keys = OFF;
BEGIN TRANSACTION;

CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata (locale) VALUES ('en_US');

-- Database revision, the last row wins (DeviceSQLDatabase); update scripts append theirs.
CREATE TABLE revision (
    revision_id TEXT NOT NULL
);
INSERT INTO revision (revision_id) VALUES ('1');

-- The show.
CREATE TABLE edition (
    id INTEGER PRIMARY KEY,
    name TEXT NOT NULL,
    shortname TEXT NOT NULL,
    venue TEXT,
    city TEXT
);
INSERT INTO edition (id, name, shortname, venue, city) VALUES
    (1, 'Sample Expo 2027', 'SX27', 'Sample Exhibition Centre', 'Paris');

-- The days of the show; geolocation = 1 on the days the indoor positioning runs.
CREATE TABLE edition_day (
    id INTEGER PRIMARY KEY,
    day TEXT NOT NULL,
    caption TEXT,
    geolocation INTEGER NOT NULL DEFAULT 1
);
INSERT INTO edition_day (id, day, caption, geolocation) VALUES
    (1, '2027-03-15', 'Monday 15 March', 1),
    (2, '2027-03-16', 'Tuesday 16 March', 1),
    (3, '2027-03-17', 'Wednesday 17 March', 1);

-- Settings of the edition, by section and key. Values are text.
CREATE TABLE edition_config (
    section TEXT NOT NULL,
    key TEXT NOT NULL,
    value TEXT,
    PRIMARY KEY (section, key)
);
INSERT INTO edition_config (section, key, value) VALUES
    ('EDITION', 'START_DATE', '2027-03-15'),
    ('EDITION', 'END_DATE', '2027-03-17'),
    ('EDITION', 'TIME_ZONE', 'Europe/Paris'),
    ('APPLICATION_SETTINGS', 'DEFAULT_ACCURACY_RADIUS_THRESHOLD_METERS', '10'),
    ('APPLICATION_SETTINGS', 'DEFAULT_IDEAL_ZOOM_RADIUS_METERS', '25'),
    ('APPLICATION_SETTINGS', 'NEAR_ME_RANGE', '300'),
    ('APPLICATION_SETTINGS', 'NEXT_PERMISSION_PAGE_DISPLAY_DATETIME', '2027-03-14 08:00'),
    ('APPLICATION_SETTINGS', 'PAID_SESSION_WARNING_MESSAGE', 'This session needs a paid pass. Please register at the desk before you add it to your agenda.'),
    ('TELMENO', 'API_KEY', 'sample-key'),
    ('TELMENO', 'PDB_VERSION', '3'),
    ('TELMENO', 'SHARE_LOCATION_MAX_DISTANCE_METERS', '15');

-- Texts the show translates (AppTranslationProvider).
CREATE TABLE app_translation (
    key TEXT PRIMARY KEY,
    value TEXT
);
INSERT INTO app_translation (key, value) VALUES
    ('session.registrationRequired.alert.title', 'Registration required'),
    ('session.registrationRequired.alert.message', 'This session needs a registration. Please register at the desk before you add it to your agenda.'),
    ('session.registrationRequired.alert.button.title', 'OK');

-- Floor plans, one a floor. width and height: size of the raw map, in map units.
CREATE TABLE floorplan (
    id INTEGER PRIMARY KEY,
    foreignid TEXT NOT NULL UNIQUE,
    name TEXT NOT NULL,
    level INTEGER NOT NULL DEFAULT 0,
    width INTEGER NOT NULL,
    height INTEGER NOT NULL
);
INSERT INTO floorplan (id, foreignid, name, level, width, height) VALUES
    (1, '1', 'Ground floor', 0, 2000, 1200),
    (2, '2', 'Level 1', 1, 2000, 1200);

CREATE TABLE exhibit_hall (
    id INTEGER PRIMARY KEY,
    name TEXT NOT NULL,
    floorplan TEXT
);
INSERT INTO exhibit_hall (id, name, floorplan) VALUES
    (1, 'Hall A', '1'),
    (2, 'Hall B', '2');

-- Zones of the floor plans. type: 'Booth', 'Room' (where sessions take place), 'Marker' (a
-- named place with a map marker: entrance, toilets...) or 'Wall'. title: the label of the zone.
-- x, y: centre of the zone, in map units.
CREATE TABLE geozone (
    id INTEGER PRIMARY KEY,
    foreignid TEXT NOT NULL UNIQUE,
    title TEXT,
    type TEXT NOT NULL,
    floorplan TEXT NOT NULL,
    x REAL,
    y REAL
);
INSERT INTO geozone (id, foreignid, title, type, floorplan, x, y) VALUES
    (1, 'A12', 'A12', 'Booth', '1', 400, 300),
    (2, 'A14', 'A14', 'Booth', '1', 520, 300),
    (3, 'B03', 'B03', 'Booth', '2', 300, 700),
    (4, 'R101', 'Room R101', 'Room', '2', 1500, 400),
    (5, 'ENT', 'Main entrance', 'Marker', '1', 1000, 1150),
    (6, 'WC1', 'Toilets', 'Marker', '1', 1800, 200),
    (7, 'WALL1', NULL, 'Wall', '1', 1000, 600);

-- Booths. number: what visitors read on the booth; foreignid: its zone on the floor plan.
CREATE TABLE booth (
    id INTEGER PRIMARY KEY,
    number TEXT NOT NULL,
    foreignid TEXT NOT NULL,
    floorplan TEXT NOT NULL,
    exhibit_hall_id INTEGER REFERENCES exhibit_hall (id)
);
INSERT INTO booth (id, number, foreignid, floorplan, exhibit_hall_id) VALUES
    (1, 'A12', 'A12', '1', 1),
    (2, 'A14', 'A14', '1', 1),
    (3, 'B03', 'B03', '2', 2);

CREATE TABLE category (
    id INTEGER PRIMARY KEY,
    name TEXT NOT NULL
);
INSERT INTO category (id, name) VALUES
    (1, 'Robotics'),
    (2, 'Food and drink');

CREATE TABLE exhibitor (
    id INTEGER PRIMARY KEY,
    foreignid TEXT,
    name TEXT NOT NULL,
    description TEXT,
    booth_id INTEGER REFERENCES booth (id),
    category_id INTEGER REFERENCES category (id),
    featured INTEGER NOT NULL DEFAULT 0,
    website TEXT,
    email TEXT,
    phone TEXT,
    logo TEXT
);
INSERT INTO exhibitor (id, foreignid, name, description, booth_id, category_id, featured, website, email, phone, logo) VALUES
    (1, 'EX-1001', 'Acme Robotics', 'Industrial and service robots.', 1, 1, 1, 'https://acme-robotics.example', 'info@acme-robotics.example', '+33 1 00 00 00 01', 'acme_robotics.png'),
    (2, 'EX-1002', 'Acme Tools', 'Hand and power tools.', 2, 1, 0, 'https://acme-tools.example', 'hello@acme-tools.example', '+33 1 00 00 00 02', NULL),
    (3, 'EX-1003', 'Blue River Foods', 'Organic food from the river valley.', 3, 2, 0, 'https://blueriver.example', NULL, NULL, NULL);

-- Sessions; geozone_foreignid: the room or booth where it takes place. registrationRequired = 1:
-- needs a registration of its own; free = 0: paid.
CREATE TABLE session (
    id INTEGER PRIMARY KEY,
    name TEXT NOT NULL,
    shortName TEXT,
    description TEXT,
    location TEXT,
    startDate TEXT NOT NULL,
    endDate TEXT NOT NULL,
    geozone_foreignid TEXT,
    registrationRequired INTEGER NOT NULL DEFAULT 0,
    free INTEGER NOT NULL DEFAULT 1
);
INSERT INTO session (id, name, shortName, description, location, startDate, endDate, geozone_foreignid, registrationRequired, free) VALUES
    (1, 'Opening keynote', 'Keynote', 'Welcome and the state of the industry.', 'Room R101', '2027-03-15 09:00:00', '2027-03-15 10:00:00', 'R101', 0, 1),
    (2, 'Robotics workshop', 'Workshop', 'Hands-on with collaborative robots.', 'Room R101', '2027-03-16 14:00:00', '2027-03-16 16:00:00', 'R101', 1, 0),
    (3, 'Food trends panel', 'Panel', 'What we will eat in 2030.', 'Booth B03', '2027-03-17 11:00:00', '2027-03-17 12:00:00', 'B03', 0, 1);

CREATE TABLE speaker (
    id INTEGER PRIMARY KEY,
    name TEXT NOT NULL,
    firstName TEXT,
    lastName TEXT,
    title TEXT,
    jobTitle TEXT,
    employerName TEXT,
    biography TEXT
);
INSERT INTO speaker (id, name, firstName, lastName, title, jobTitle, employerName, biography) VALUES
    (1, 'Jane Doe', 'Jane', 'Doe', 'Dr', 'Chief Technology Officer', 'Acme Robotics', 'Builds robots that work beside people.'),
    (2, 'John Smith', 'John', 'Smith', NULL, 'Head chef', 'Blue River Foods', NULL);

CREATE TABLE session_speaker (
    session_id INTEGER NOT NULL REFERENCES session (id),
    speaker_id INTEGER NOT NULL REFERENCES speaker (id),
    PRIMARY KEY (session_id, speaker_id)
);
INSERT INTO session_speaker (session_id, speaker_id) VALUES
    (1, 1),
    (2, 1),
    (3, 2);

CREATE TABLE product (
    id INTEGER PRIMARY KEY,
    name TEXT NOT NULL,
    description TEXT,
    exhibitor_id INTEGER REFERENCES exhibitor (id),
    image TEXT
);
INSERT INTO product (id, name, description, exhibitor_id, image) VALUES
    (1, 'CoBot X1', 'A collaborative robot arm.', 1, 'cobot_x1.png'),
    (2, 'River Granola', 'Granola with valley nuts.', 3, NULL);

CREATE TABLE exhibitor_deal (
    id INTEGER PRIMARY KEY,
    name TEXT NOT NULL,
    description TEXT,
    exhibitor_id INTEGER REFERENCES exhibitor (id),
    image TEXT
);
INSERT INTO exhibitor_deal (id, name, description, exhibitor_id, image) VALUES
    (1, '20% off Acme Tools kits', 'Show price on every tool kit.', 2, NULL);

CREATE TABLE article (
    id INTEGER PRIMARY KEY,
    title TEXT NOT NULL,
    content TEXT,
    authorName TEXT,
    publicationTime TEXT
);
INSERT INTO article (id, title, content, authorName, publicationTime) VALUES
    (1, 'Sample Expo 2027 opens its doors', 'Three days, two halls, one hundred ideas.', 'Show team', '2027-03-01 10:00:00'),
    (2, 'Robots on the floor', 'What to see in Hall A.', 'Jane Doe', '2027-03-10 09:30:00');

-- Promotions. promo_code: the slot the page names ('HOME_BANNER'), 'CATEGORY_...' for the
-- banner of a category (category_id), 'FULLPAGE_...' for a full-page ad.
CREATE TABLE promo_banner (
    id INTEGER PRIMARY KEY,
    promo_code TEXT NOT NULL,
    category_id INTEGER REFERENCES category (id),
    promo_slot_id TEXT NOT NULL,
    exhibitor_id TEXT,
    purchased_promo_id TEXT NOT NULL,
    smart_action TEXT
);
INSERT INTO promo_banner (id, promo_code, category_id, promo_slot_id, exhibitor_id, purchased_promo_id, smart_action) VALUES
    (1, 'HOME_BANNER', NULL, '10', '1', '100', 'exhibitordetail/1'),
    (2, 'CATEGORY_ROBOTICS', 1, '11', '2', '101', NULL),
    (3, 'FULLPAGE_WELCOME', NULL, '12', '3', '102', '');

-- Images of the purchased promotions, one row a resolution. type: the screen orientation the
-- image is made for ('portrait' or 'landscape'). lookupkey: its folder on the image server.
CREATE TABLE promo_image (
    id INTEGER PRIMARY KEY,
    purchased_promo_id TEXT NOT NULL,
    filename TEXT NOT NULL,
    lookupkey TEXT NOT NULL,
    width INTEGER,
    height INTEGER,
    type TEXT
);
INSERT INTO promo_image (id, purchased_promo_id, filename, lookupkey, width, height, type) VALUES
    (1, '100', 'home_banner_640x100.png', 'a1b2c3d4e5', 640, 100, 'portrait'),
    (2, '100', 'home_banner_1280x100.png', 'a1b2c3d4e6', 1280, 100, 'landscape'),
    (3, '101', 'robotics_banner_640x100.png', 'b7c8d9e0f1', 640, 100, 'portrait'),
    (4, '102', 'welcome_1080x1920.png', 'c2d3e4f5a6', 1080, 1920, 'portrait'),
    (5, '102', 'welcome_1920x1080.png', 'c2d3e4f5a7', 1920, 1080, 'landscape');

-- Map markers. type: 'image' (a picture) or 'icon'; image and lookup_key name the picture on the
-- image server; x, y in map units on the floor plan; geozone_foreignid: the zone it marks.
CREATE TABLE marker (
    id INTEGER PRIMARY KEY,
    name TEXT,
    image TEXT,
    lookup_key TEXT,
    type TEXT NOT NULL DEFAULT 'image',
    show_label INTEGER NOT NULL DEFAULT 0,
    priority INTEGER NOT NULL DEFAULT 0,
    floorplan TEXT NOT NULL,
    x REAL NOT NULL,
    y REAL NOT NULL,
    geozone_foreignid TEXT
);
INSERT INTO marker (id, name, image, lookup_key, type, show_label, priority, floorplan, x, y, geozone_foreignid) VALUES
    (1, 'Main entrance', 'entrance.png', 'd4e5f6a7b8', 'image', 1, 10, '1', 1000, 1150, 'ENT'),
    (2, 'Toilets', 'toilets.png', 'e5f6a7b8c9', 'icon', 0, 5, '1', 1800, 200, 'WC1');

-- Indoor positioning (TelmeNo) calibration of each floor plan: floorplan_name is the floor plan
-- foreign id.
CREATE TABLE telmeno_floorplan_config (
    floorplan_name TEXT PRIMARY KEY,
    altitude REAL NOT NULL,
    pixels_per_meter REAL NOT NULL,
    lat_x REAL, lat_y REAL,
    lon_x REAL, lon_y REAL,
    offset_x REAL, offset_y REAL,
    image_width REAL, image_height REAL,
    clockwise_rotation_degrees REAL NOT NULL DEFAULT 0
);
INSERT INTO telmeno_floorplan_config (floorplan_name, altitude, pixels_per_meter, lat_x, lat_y, lon_x, lon_y, offset_x, offset_y, image_width, image_height, clockwise_rotation_degrees) VALUES
    ('1', 0, 10, 48.8300, 0.0001, 2.2800, 0.0001, 0, 0, 2000, 1200, 0),
    ('2', 5, 10, 48.8300, 0.0001, 2.2800, 0.0001, 0, 0, 2000, 1200, 0);

-- Beacons and the notifications they trigger. action: the smart action run on tap.
CREATE TABLE beacon (
    id INTEGER PRIMARY KEY,
    foreignid TEXT NOT NULL UNIQUE,
    name TEXT,
    geozone_foreignid TEXT
);
INSERT INTO beacon (id, foreignid, name, geozone_foreignid) VALUES
    (1, 'BCN-ENT', 'Entrance beacon', 'ENT'),
    (2, 'BCN-A12', 'Acme Robotics beacon', 'A12');

CREATE TABLE beacon_notification (
    id INTEGER PRIMARY KEY,
    beacon_id INTEGER NOT NULL REFERENCES beacon (id),
    action TEXT,
    message TEXT NOT NULL,
    start_time TEXT,
    end_time TEXT,
    enabled INTEGER NOT NULL DEFAULT 1
);
INSERT INTO beacon_notification (id, beacon_id, action, message, start_time, end_time, enabled) VALUES
    (1, 1, 'home', 'Welcome to Sample Expo 2027!', '2027-03-15 08:00:00', '2027-03-17 18:00:00', 1),
    (2, 2, 'exhibitordetail/1', 'Acme Robotics is right here, at booth A12.', '2027-03-15 09:00:00', '2027-03-17 18:00:00', 1),
    (3, 2, 'exhibitordetail/1', 'Last-day demo at Acme Robotics.', '2027-03-17 09:00:00', '2027-03-17 18:00:00', 0);

-- Registration answers of the logged user (written at login, removed at logout).
CREATE TABLE registration_demog_answer (
    answer_id TEXT NOT NULL,
    registration_id TEXT NOT NULL,
    PRIMARY KEY (answer_id, registration_id)
);

-- Data of the user (agenda, notes, short list, shared locations...), synced with the backend.
-- A row is deleted by setting delete_dt; it is dirty while update_dt is after last_sync_dt.
CREATE TABLE user_data (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    sherpa_key TEXT NOT NULL UNIQUE,
    class TEXT,
    group_name TEXT,
    target_type TEXT,
    target_id INTEGER,
    user_id TEXT,
    ext_key TEXT,
    create_dt TEXT,
    update_dt TEXT,
    delete_dt TEXT,
    create_origin TEXT,
    update_origin TEXT,
    delete_origin TEXT,
    last_sync_dt TEXT,
    pl_bool INTEGER,
    pl_dt1 TEXT, pl_dt2 TEXT, pl_dt3 TEXT, pl_dt4 TEXT, pl_dt5 TEXT,
    pl_dt6 TEXT, pl_dt7 TEXT, pl_dt8 TEXT, pl_dt9 TEXT, pl_dt10 TEXT,
    pl_str1 TEXT, pl_str2 TEXT, pl_str3 TEXT, pl_str4 TEXT, pl_str5 TEXT,
    pl_str6 TEXT, pl_str7 TEXT, pl_str8 TEXT, pl_str9 TEXT, pl_str10 TEXT,
    pl_int INTEGER, pl_int2 INTEGER, pl_int3 INTEGER, pl_int4 INTEGER, pl_int5 INTEGER,
    pl_int6 INTEGER, pl_int7 INTEGER, pl_int8 INTEGER, pl_int9 INTEGER, pl_int10 INTEGER
);
CREATE INDEX user_data_target ON user_data (target_id, target_type, class, group_name);

COMMIT;
