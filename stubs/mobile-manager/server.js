// Stand-in for the Mobile Manager service the Mobile Bot chooser asks for its pre-configured apps, on loopback.
//
// node server.js --port N --list apps.json [--files DIR]
// GET /management/api/v1/mobile/<orgName>/applications answers the list of apps.json (an array of
// {name, description, appType, appUrl, listMobileArtifacts: [{artifactId, appId, version, s3LocationPath, appUrl, active,
// name}]}) when the request carries the "data" and "signature" headers the chooser signs, 401 otherwise; the signature
// itself is not checked. GET /files/<name> serves the app files of DIR, for the artifacts' s3LocationPath.
'use strict';
const http = require('http');
const fs = require('fs');
const path = require('path');

const args = process.argv.slice(2);
const arg = (name, def) => { const i = args.indexOf(name); return i >= 0 ? args[i + 1] : def; };
const port = parseInt(arg('--port', '8080'), 10);
const list = arg('--list', 'apps.json');
const files = path.resolve(arg('--files', '.'));

http.createServer((req, res) => {
  const url = decodeURIComponent(req.url.split('?')[0]);
  let m;
  if (req.method === 'GET' && (m = url.match(/^\/management\/api\/v1\/mobile\/([^/]+)\/applications$/))) {
    if (!req.headers.data || !req.headers.signature) {
      res.writeHead(401); return res.end();
    }
    const body = fs.readFileSync(list);
    res.writeHead(200, { 'Content-Type': 'application/json', 'Content-Length': body.length });
    return res.end(body);
  }
  if (req.method === 'GET' && (m = url.match(/^\/files\/(.+)$/))) {
    const file = path.resolve(files, m[1]);
    if (!file.startsWith(files + path.sep) || !fs.existsSync(file)) { res.writeHead(404); return res.end(); }
    res.writeHead(200, { 'Content-Type': 'application/octet-stream' });
    return fs.createReadStream(file).pipe(res);
  }
  res.writeHead(400); res.end();
}).listen(port, '127.0.0.1', () => console.log('[mobile-manager-stand-in] listening on 127.0.0.1:' + port));
