-- Location services.

-- Halls calibrated for the positioning SDK: x = lon_x*lon + lat_x*lat + offset_x, y alike, in image
-- pixels at 10 px per meter around 48.831 N, 2.28 E (north up, as measured: lat_x is not quite 0).
-- 48.83073 N, 2.28055 E lies on booth A12 (400, 300) of the ground floor; the first floor is 5 m up.
UPDATE telmeno_floorplan_config SET pixels_per_meter = 10,
    lat_x = 1, lat_y = -1112000, lon_x = 733000, lon_y = 0, offset_x = -1671288.831, offset_y = 54300072;

-- A beacon at the meeting point, whose notification runs all year round.
INSERT INTO beacon (id, foreignid, name, geozone_foreignid) VALUES
    (3, 'BCN-MEET', 'Meeting point beacon', 'A14');
INSERT INTO beacon_notification (id, beacon_id, action, message, start_time, end_time, enabled) VALUES
    (4, 3, 'exhibitordetail/1', 'Meet Acme Robotics at booth A12, next to you.', '2020-01-01 00:00:00', '2099-12-31 23:59:59', 1);
