#!/usr/bin/env bash
# Rewrites scripts/left-out.txt: starts from every file of src/main/java and stubs/, compiles, leaves out each file
# that the compilers reject (with its first error as the reason), and repeats until the build compiles.
# Usage: scripts/find-left-out.sh [maven args]
set -uo pipefail
cd "$(dirname "$0")/.."
OUT=scripts/left-out.txt; : > "$OUT"
for round in $(seq 1 40); do
  rm -rf target/classes target/kotlin-classes    # classes of files left out in this round must not linger
  mvn -B -q compile "$@" > target/left-out-round.log 2>&1 && { echo "round $round: compiles"; break; }
  before=$(wc -l < "$OUT")
  python3 - target/left-out-round.log "$OUT" <<'PY'
import re, sys, os, glob
log = open(sys.argv[1], errors="replace").read().splitlines()
out = sys.argv[2]
have = {l.split("#")[0].strip() for l in open(out) if l.strip()}
new = {}
def add(rel, why):
    for base in ("src/main/java/", "stubs/"):
        if os.path.exists(base + rel):
            p = base + rel
            if p not in have and p not in new: new[p] = why
            return
for l in log:
    m = re.search(r"main-src/(\S+?\.(?:kt|java))(?::\s*\(\d+, \d+\)|:\[\d+,\d+\])\s*(.*)", l)
    if m: add(m.group(1), m.group(2).strip()); continue
    m = re.search(r"class ([\w.$]+), unresolved supertypes: (.*)", l)
    if m:
        name = m.group(1).split("$")[0]
        for f in glob.glob("target/main-src/" + name.replace(".", "/") + ".*") or []:
            add(f[len("target/main-src/"):], "unresolved supertypes: " + m.group(2))
        if not glob.glob("target/main-src/" + name.replace(".", "/") + ".*"):
            short = name.rsplit(".", 1)[-1]
            for f in glob.glob("target/main-src/**/*.*", recursive=True):
                if re.search(r"\bclass\s+" + short + r"\b", open(f, errors="replace").read()):
                    add(f[len("target/main-src/"):], "unresolved supertypes: " + m.group(2))
with open(out, "a") as f:
    for p, why in sorted(new.items()): f.write(f"{p}  # {why[:150]}\n")
PY
  after=$(wc -l < "$OUT")
  echo "round $round: $after left out"
  [ "$after" = "$before" ] && { echo "no progress; see target/left-out-round.log"; exit 1; }
done
sort -o "$OUT" "$OUT"
# the README's list follows this file
python3 - <<'PY'
import re
readme = open("README.md").read()
rows = [l.rstrip("\n").split("  # ", 1) for l in open("scripts/left-out.txt") if l.strip()]
body = "\n".join(f"- `{r[0]}`: {r[1] if len(r) > 1 else ''}" for r in rows)
readme = re.sub(r"(<!-- left-out -->\n).*?(\n?<!-- /left-out -->)", lambda m: m.group(1) + body + "\n<!-- /left-out -->", readme, flags=re.S)
open("README.md", "w").write(readme)
PY
