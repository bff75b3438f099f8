#!/usr/bin/env python3
"""Run by exec-maven-plugin in generate-sources. usage: sources.py <basedir> <out dir>
Mirrors src/main/java into <out dir> (hard links, else copies), less the left-out list kept in README.md between
the markers <!-- left-out:begin --> and <!-- left-out:end -->. In that list each `path` in backticks is left out:
`dir/` the files directly in that folder, `dir/**` the whole folder, anything else one file (paths under src/main/java).
A line that starts with a path (`- \`path\`: why`) leaves out that path alone; the paths in its reason don't count.
A path that starts with `+` brings a file or `dir/` back in (a file that joined while the rest of its folder waits).
SOURCES_ALL=1 ignores the list but for library copies and duplicates: a probe of the whole tree's compile errors;
SOURCES_LIST=<file> builds exactly the files it names (a probe of one closure). *LibCopy and *Unbuilt files are never built."""
import os, re, shutil, sys

base, out = sys.argv[1], sys.argv[2]
src = os.path.join(base, 'src', 'main', 'java')
readme = open(os.path.join(base, 'README.md'), encoding='utf-8').read()
m = re.search(r'<!-- left-out:begin -->(.*?)<!-- left-out:end -->', readme, re.S)
listed = m.group(1) if m else ''
if os.environ.get('SOURCES_ALL'):  # the probe still leaves out library copies and the other generation's duplicates
    listed = '\n'.join(l for l in listed.splitlines() if l.startswith(('- copies of library code', "- the other generation's")))
tokens = []
for l in listed.splitlines():  # a per-file line `- \`path\`: reason` names one path; a group line names all its paths
    t = re.findall(r'`([^`\s]+)`', l)
    tokens += t[:1] if l.startswith('- `') else t
files, dirs, trees, back = set(), set(), [], set()
for t in tokens:
    if t.startswith('+'):
        back.add(t[1:].rstrip('/'))
    elif t.endswith('/**'):
        trees.append(t[:-3].rstrip('/') + '/')
    elif t.endswith('/'):
        dirs.add(t.rstrip('/'))
    else:
        files.add(t)


only = set(open(os.environ['SOURCES_LIST']).read().split()) if os.environ.get('SOURCES_LIST') else None


def left_out(rel):
    if only is not None:
        return rel not in only
    d = os.path.dirname(rel)
    if rel in back or d in back:
        return False
    return rel in files or d in dirs or any(rel.startswith(p) for p in trees)


shutil.rmtree(out, ignore_errors=True)
kept = dropped = 0
for root, _, names in os.walk(src):
    for n in names:
        if not n.endswith(('.kt', '.java')):
            continue
        p = os.path.join(root, n)
        rel = os.path.relpath(p, src)
        if left_out(rel) or re.search(r'(LibCopy|Unbuilt)\.(kt|java)$', n):  # code moved out of a program class
            dropped += 1
            continue
        q = os.path.join(out, rel)
        os.makedirs(os.path.dirname(q), exist_ok=True)
        try:
            os.link(p, q)
        except OSError:
            shutil.copy2(p, q)
        kept += 1
print(f'sources: {kept} files in the build, {dropped} left out (README.md, left-out list)', file=sys.stderr)
