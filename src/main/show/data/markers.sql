-- Floor-plan map: an information desk marker at the main entrance, under the entrance
-- marker of higher priority, so the map shows only the entrance there.
INSERT INTO marker (id, name, image, lookup_key, type, show_label, priority, floorplan, x, y, geozone_foreignid) VALUES
    (3, 'Information desk', 'information.png', 'f6a7b8c9d0', 'icon', 1, 1, '1', 1000, 1150, 'ENT');
