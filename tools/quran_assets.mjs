// Writes the Quran assets that Quran.load reads, from the npm packages quran-json (text, surah
// names and types) and quran-meta (juz and page starts, Hafs), into the folder given as argv[2].
import { readFileSync, writeFileSync } from 'node:fs';
import { createRequire } from 'node:module';
import { dirname } from 'node:path';
import { pathToFileURL } from 'node:url';

const out = process.argv[2];
const require = createRequire(process.cwd() + '/');
const metaDir = dirname(require.resolve('quran-meta/package.json'));
const { getJuzMeta, getPageMeta } = await import(pathToFileURL(`${metaDir}/dist/hafs.js`).href);
const quran = JSON.parse(readFileSync(require.resolve('quran-json/dist/quran.json'), 'utf8'));
const text = [], surahs = [], juz = [], pages = [];
for (const s of quran) {
  surahs.push(`${s.id}|${s.total_verses}|${s.name}|${s.type === 'meccan' ? 'مكية' : 'مدنية'}`);
  for (const v of s.verses) text.push(`${s.id}|${v.id}|${v.text}`);
}
for (let j = 1; j <= 30; j++) juz.push(`${j}|${getJuzMeta(j).first.join('|')}`);
for (let p = 1; p <= 604; p++) pages.push(`${p}|${getPageMeta(p).first.join('|')}`);
writeFileSync(`${out}/quran-uthmani.txt`, text.join('\n') + '\n');
writeFileSync(`${out}/quran-surahs.txt`, surahs.join('\n') + '\n');
writeFileSync(`${out}/quran-juz.txt`, juz.join('\n') + '\n');
writeFileSync(`${out}/quran-pages.txt`, pages.join('\n') + '\n');
