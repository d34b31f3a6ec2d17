#!/usr/bin/env python3
"""Adds to build/left-out.txt each file that fails to compile, round after round, until `mvn test-compile` passes.
Usage: python3 build/update-left-out.py [project dir]. It only adds: take a file's line out by hand when its part compiles."""
import re, subprocess, sys
ROOT = sys.argv[1] if len(sys.argv) > 1 else '.'
LO = ROOT + '/build/left-out.txt'
pat = re.compile(r'/target/(src|test)-included/([\w/$.-]+\.(?:java|kt))')
for it in range(40):
    r = subprocess.run(['mvn', '-q', '-o', 'test-compile'], cwd=ROOT, capture_output=True, text=True)
    out = r.stdout + r.stderr
    open('/tmp/leftout-last.log', 'w').write(out)
    if r.returncode == 0:
        print('compiles after', it, 'rounds'); break
    bad = set()
    for line in out.splitlines():
        if 'ERROR' in line or line.startswith('e:'):
            for m in pat.finditer(line):
                bad.add(m.group(2) if m.group(1) == 'src' else 'src/test/java/' + m.group(2))
    cur = [l.strip() for l in open(LO) if l.strip() and not l.startswith('#')]
    new = sorted(b for b in bad if b not in cur)
    print('round', it, 'new failing', len(new), flush=True)
    if not new:
        print('no file named in the errors; see /tmp/leftout-last.log'); sys.exit(1)
    with open(LO, 'a') as f:
        for b in new: f.write(b + '\n')
