-- Search, tiles, banners, counters and tutorials.

-- More resolutions of the home banner (purchased promo 100) and of the welcome ad (102): the image
-- provider picks, among the images made for the screen's orientation, the one that fits its size.
INSERT INTO promo_image (id, purchased_promo_id, filename, lookupkey, width, height, type) VALUES
    (401, '100', 'home_banner_480x75.png', 'a1b2c3d4e7', 480, 75, 'portrait'),
    (402, '100', 'home_banner_1080x170.png', 'a1b2c3d4e8', 1080, 170, 'portrait'),
    (403, '102', 'welcome_720x1280.png', 'c2d3e4f5a8', 720, 1280, 'portrait');
