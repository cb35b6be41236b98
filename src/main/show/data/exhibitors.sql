-- Entity lists and detail templates: enough exhibitors for the exhibitor list to need a
-- second page (a list loads 50 rows at a time), generated without booths, and one whose name
-- holds a quote.
WITH RECURSIVE n(i) AS (SELECT 4 UNION ALL SELECT i + 1 FROM n WHERE i < 60)
INSERT INTO exhibitor (id, foreignid, name, description, category_id, featured)
SELECT i, 'EX-' || (1000 + i), 'Sample Exhibitor ' || printf('%02d', i),
       'Exhibitor number ' || i || ' of the sample show.', 1 + i % 2, 0
FROM n;

INSERT INTO exhibitor (id, foreignid, name, description, category_id, featured) VALUES
    (61, 'EX-1061', 'Chef''s Table', 'Cooking demonstrations every afternoon.', 2, 0);
