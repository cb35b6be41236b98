#!/usr/bin/env bash
# Packs the sample show into the app's assets folder: the readable sources stay in the tree, the
# build writes the packed forms the app reads.
#   - src/main/assets/*                    copied as they are (index.txt, config.xml, contents.xml, images)
#   - appdriver/<locale>/*                 each file gzipped into <locale>.AppDriver.xml.tar
#   - database.sql, then data/*.sql        a SQLite file, database/<locale>.sqlite.0.part per locale
#   - jstemplate/*                         jstemplate.tar, the web resources of the templates
# Usage: pack.sh <project dir> <output assets dir>
set -euo pipefail
shopt -s nullglob
project=$1
out=$2
show="$project/src/main/show"

rm -rf "$out"
mkdir -p "$out/database"
if [ -d "$project/src/main/assets" ]; then
    cp -R "$project/src/main/assets/." "$out/"
fi

if [ -d "$show/jstemplate" ]; then
    (cd "$show/jstemplate" && tar --sort=name --owner=0 --group=0 --numeric-owner --mtime='2027-01-01 00:00Z' \
        -cf "$out/jstemplate.tar" *)
fi

for dir in "$show"/appdriver/*/; do
    locale=$(basename "$dir")
    work=$(mktemp -d)
    for file in "$dir"*; do
        [ -f "$file" ] || continue
        gzip -n -c "$file" > "$work/$(basename "$file")"
    done
    (cd "$work" && tar --sort=name --owner=0 --group=0 --numeric-owner --mtime='2027-01-01 00:00Z' \
        -cf "$out/$locale.AppDriver.xml.tar" *)
    rm -rf "$work"
    cat "$show/database.sql" "$show"/data/*.sql | sqlite3 -bail "$out/database/$locale.sqlite.0.part"
done
