// Stand-in for the S3 buckets the emulator setup reads: an s3rver (npm) on loopback, filled from a folder.
//
// node serve.js --port N --content DIR [--data DIR]
// Every folder directly under DIR becomes a bucket and every file below it an object whose key is its path inside that
// folder, e.g. DIR/qackryp-mobile-bundle/mac/Krypton_Pixel_API_29.zip. Objects are served as s3rver serves them (S3 REST
// API, path-style, any credentials).
'use strict';
const fs = require('fs');
const os = require('os');
const path = require('path');
const http = require('http');
const S3rver = require('s3rver');

const args = process.argv.slice(2);
const arg = (name, def) => { const i = args.indexOf(name); return i >= 0 ? args[i + 1] : def; };
const port = parseInt(arg('--port', '4569'), 10);
const content = path.resolve(arg('--content', '.'));
const data = arg('--data', fs.mkdtempSync(path.join(os.tmpdir(), 's3-stand-in-')));

const buckets = fs.readdirSync(content).filter((b) => fs.statSync(path.join(content, b)).isDirectory());

function files(dir) {
  return fs.readdirSync(dir).flatMap((f) => {
    const p = path.join(dir, f);
    return fs.statSync(p).isDirectory() ? files(p) : [p];
  });
}

function put(bucket, key, file) {
  return new Promise((resolve, reject) => {
    const body = fs.readFileSync(file);
    const req = http.request({ host: '127.0.0.1', port, method: 'PUT', path: '/' + bucket + '/' + key.split('/').map(encodeURIComponent).join('/'),
      headers: { 'Content-Length': body.length } }, (res) => {
      res.resume();
      res.on('end', () => (res.statusCode === 200 ? resolve() : reject(new Error('PUT ' + key + ': ' + res.statusCode))));
    });
    req.on('error', reject);
    req.end(body);
  });
}

(async () => {
  const server = new S3rver({ port, address: '127.0.0.1', silent: true, directory: data,
    configureBuckets: buckets.map((name) => ({ name })) });
  await server.run();
  for (const bucket of buckets) {
    for (const file of files(path.join(content, bucket))) {
      await put(bucket, path.relative(path.join(content, bucket), file).split(path.sep).join('/'), file);
    }
  }
  console.log('[s3-stand-in] serving ' + buckets.join(', ') + ' on 127.0.0.1:' + port);
  const stop = () => server.close().then(() => process.exit(0));
  process.on('SIGTERM', stop);
  process.on('SIGINT', stop);
})().catch((e) => { console.error(e); process.exit(1); });
