// Stand-in for an Appium 1.x server with a device: serves the JSON wire protocol subset the runtime calls, on loopback,
// over a UI tree read from a file.
//
// Started the way AppiumStarter starts Appium: <nodejs.executable> <appium.executable> --port N --address A --log-level L.
// The app's UI tree is the "app" capability when it names a file (UiAutomator or XCUITest page-source XML), otherwise
// $ANDROID_HOME/apps/<appPackage>.xml (or <bundleId>.xml). When the tree holds a web view and a file <tree>.html lies
// beside the tree, a WEBVIEW_1 context serves that page (well-formed XHTML). A browser session (browserName) loads the
// page of the URL it is sent (file: or http:).
'use strict';
const http = require('http');
const fs = require('fs');
const path = require('path');
const zlib = require('zlib');
const { DOMParser, XMLSerializer } = require('@xmldom/xmldom');
const xpath = require('xpath');

const args = process.argv.slice(2);
const arg = (name, def) => { const i = args.indexOf(name); return i >= 0 ? args[i + 1] : def; };
const port = parseInt(arg('--port', '4723'), 10);
const quiet = arg('--log-level', 'info') === 'error';
const log = (...m) => { if (!quiet) console.log('[appium-stand-in]', ...m); };

const sessions = {};
let counter = 0;

function parseXml(text) {
  return new DOMParser({ onError: () => {} }).parseFromString(text, 'text/xml');
}

function loadApp(caps) {
  const session = { caps, contexts: {}, context: 'NATIVE_APP', elements: {}, ids: new Map(), alert: null };
  let tree = null;
  if (caps.app && fs.existsSync(caps.app) && fs.statSync(caps.app).isFile()) {
    tree = caps.app;
  } else {
    const name = caps.appPackage || caps.bundleId;
    const home = process.env.ANDROID_HOME || '';
    if (name && fs.existsSync(path.join(home, 'apps', name + '.xml'))) tree = path.join(home, 'apps', name + '.xml');
  }
  if (caps.browserName) {
    session.context = 'CHROMIUM';
    session.contexts.CHROMIUM = parseXml('<html><head><title></title></head><body></body></html>');
    session.contexts.NATIVE_APP = parseXml('<hierarchy rotation="0"/>');
    return session;
  }
  if (!tree) throw new Error('No app UI tree found for ' + JSON.stringify(caps));
  session.treeFile = tree;
  session.contexts.NATIVE_APP = parseXml(fs.readFileSync(tree, 'utf8'));
  const html = tree.replace(/\.[^./]*$/, '') + '.html';
  const hasWebView = xpath.select('//*[contains(name(), "WebView") or contains(@class, "WebView")]', session.contexts.NATIVE_APP).length > 0;
  if (hasWebView && fs.existsSync(html)) session.contexts.WEBVIEW_1 = parseXml(fs.readFileSync(html, 'utf8'));
  install(session, caps);
  if (caps.autoWebview === true || caps.autoWebview === 'true') {
    if (session.contexts.WEBVIEW_1) session.context = 'WEBVIEW_1';
  }
  return session;
}

// The app's package is the "package" attribute of the tree's first element, its launch activity the "activity"
// attribute of the tree's root. An app given as a file is installed into $ANDROID_HOME (apps/<package>.xml and a
// line of packages.txt), where the adb stand-in lists it and a later session opens it by appPackage/appActivity.
function install(session, caps) {
  const root = session.contexts.NATIVE_APP.documentElement;
  const first = root && xpath.select('descendant::*[@package][1]', root)[0];
  session.package = caps.appPackage || (first ? attr(first, 'package') : '') || caps.bundleId || '';
  session.activity = caps.appActivity || (root ? attr(root, 'activity') : '');
  const home = process.env.ANDROID_HOME;
  if (!home || !caps.app || !session.package || !fs.existsSync(home)) return;
  fs.mkdirSync(path.join(home, 'apps'), { recursive: true });
  fs.copyFileSync(session.treeFile, path.join(home, 'apps', session.package + '.xml'));
  const list = path.join(home, 'packages.txt');
  const lines = fs.existsSync(list) ? fs.readFileSync(list, 'utf8').split('\n').filter(Boolean) : [];
  if (!lines.some((l) => l.split('/')[0] === session.package)) {
    fs.appendFileSync(list, session.package + '/' + session.activity + '\n');
  }
}

function doc(s) { return s.contexts[s.context]; }
function isWeb(s) { return s.context !== 'NATIVE_APP'; }

function elementId(s, node) {
  if (!s.ids.has(node)) { const id = String(++counter); s.ids.set(node, id); s.elements[id] = node; }
  return s.ids.get(node);
}

function allElements(root) {
  return xpath.select('descendant-or-self::*', root);
}

function attr(node, name) { return (node.getAttribute && node.getAttribute(name)) || ''; }

function textOf(s, node) {
  if (isWeb(s)) return (node.textContent || attr(node, 'value') || '').trim();
  return attr(node, 'text') || attr(node, 'value') || attr(node, 'label') || '';
}

// UiSelector calls such as new UiSelector().resourceId("a").text("b"); the innermost selector of a UiScrollable
// expression is the one that names the element.
function uiSelector(expr) {
  const inner = expr.lastIndexOf('new UiSelector()');
  const calls = [...expr.substring(inner).matchAll(/\.(\w+)\("((?:[^"\\]|\\.)*)"\)/g)];
  return (node) => calls.every(([, m, v]) => {
    switch (m) {
      case 'text': return attr(node, 'text') === v;
      case 'textContains': return attr(node, 'text').includes(v);
      case 'textStartsWith': return attr(node, 'text').startsWith(v);
      case 'resourceId': return attr(node, 'resource-id') === v;
      case 'description': return attr(node, 'content-desc') === v;
      case 'descriptionContains': return attr(node, 'content-desc').includes(v);
      case 'className': return attr(node, 'class') === v || node.nodeName === v;
      default: return true;
    }
  });
}

// NSPredicate subset: name/label/value/type ==, CONTAINS, BEGINSWITH joined by AND.
function predicate(expr) {
  const parts = expr.split(/\s+AND\s+/i).map((p) => p.match(/(\w+)\s*(==|CONTAINS|BEGINSWITH)\s*['"](.*)['"]/i));
  return (node) => parts.every((p) => {
    if (!p) return false;
    const v = p[1] === 'type' ? node.nodeName : attr(node, p[1]);
    const op = p[2].toUpperCase();
    return op === '==' ? v === p[3] : op === 'CONTAINS' ? v.includes(p[3]) : v.startsWith(p[3]);
  });
}

function find(s, root, using, value) {
  const d = doc(s);
  const scope = root || d.documentElement;
  const under = (pred) => allElements(scope).filter((n) => (root ? n !== root : true) && pred(n));
  switch (using) {
    case 'xpath': {
      const res = xpath.select(value, root || d);
      return (Array.isArray(res) ? res : []).filter((n) => n.nodeType === 1);
    }
    case 'id':
      if (isWeb(s)) return under((n) => attr(n, 'id') === value);
      return under((n) => { const r = attr(n, 'resource-id'); return r === value || r.endsWith(':id/' + value) || attr(n, 'name') === value; });
    case 'accessibility id':
      return under((n) => attr(n, 'content-desc') === value || attr(n, 'name') === value);
    case 'name':
      return under((n) => attr(n, 'name') === value || (!isWeb(s) && attr(n, 'text') === value));
    case 'class name':
      return under((n) => (isWeb(s) ? attr(n, 'class').split(/\s+/).includes(value) : attr(n, 'class') === value || n.nodeName === value));
    case 'tag name':
      return under((n) => n.nodeName.toLowerCase() === value.toLowerCase());
    case 'link text':
      return under((n) => n.nodeName.toLowerCase() === 'a' && n.textContent.trim() === value);
    case 'partial link text':
      return under((n) => n.nodeName.toLowerCase() === 'a' && n.textContent.includes(value));
    case 'css selector':
      return under(css(value));
    case '-android uiautomator':
      return under(uiSelector(value));
    case '-ios predicate string':
      return under(predicate(value));
    case '-ios class chain':
      return under((n) => n.nodeName === value.split('/').pop().replace(/^\*\*\//, '').replace(/\[.*$/, ''));
    default:
      throw { status: 32, message: 'Unsupported locator strategy: ' + using };
  }
}

// Simple selectors: tag, #id, .class, [attr=value] and their combinations, no combinators.
function css(selector) {
  const m = selector.trim().match(/^([\w-]*)((?:[#.][\w-]+|\[[\w-]+(?:=["']?[^\]"']*["']?)?\])*)$/);
  if (!m) throw { status: 32, message: 'Unsupported css selector: ' + selector };
  const parts = [...m[2].matchAll(/([#.])([\w-]+)|\[([\w-]+)(?:=["']?([^\]"']*)["']?)?\]/g)];
  return (n) => (!m[1] || n.nodeName.toLowerCase() === m[1].toLowerCase()) && parts.every((p) => {
    if (p[1] === '#') return attr(n, 'id') === p[2];
    if (p[1] === '.') return attr(n, 'class').split(/\s+/).includes(p[2]);
    return n.hasAttribute(p[3]) && (p[4] === undefined || attr(n, p[3]) === p[4]);
  });
}

function bounds(s, node) {
  const b = attr(node, 'bounds').match(/\[(-?\d+),(-?\d+)\]\[(-?\d+),(-?\d+)\]/);
  if (b) return { x: +b[1], y: +b[2], width: b[3] - b[1], height: b[4] - b[2] };
  if (node.hasAttribute && node.hasAttribute('width')) {
    return { x: +attr(node, 'x') || 0, y: +attr(node, 'y') || 0, width: +attr(node, 'width') || 0, height: +attr(node, 'height') || 0 };
  }
  return { x: 0, y: 0, width: 0, height: 0 };
}

function screenSize(s) {
  const root = s.contexts.NATIVE_APP.documentElement;
  const first = root && allElements(root).map((n) => bounds(s, n)).find((b) => b.width > 0);
  return first ? { width: first.width, height: first.height } : { width: 1080, height: 1920 };
}

function setText(s, node, text) {
  if (isWeb(s)) node.setAttribute('value', text);
  else node.setAttribute(node.hasAttribute('value') && !node.hasAttribute('text') ? 'value' : 'text', text);
}

// A white PNG of a tenth of the screen size.
function screenshot(s) {
  const { width, height } = screenSize(s);
  const w = Math.max(1, Math.round(width / 10)); const h = Math.max(1, Math.round(height / 10));
  const crcTable = [...Array(256)].map((_, n) => { let c = n; for (let k = 0; k < 8; k++) c = c & 1 ? 0xedb88320 ^ (c >>> 1) : c >>> 1; return c >>> 0; });
  const crc = (buf) => { let c = 0xffffffff; for (const b of buf) c = crcTable[(c ^ b) & 0xff] ^ (c >>> 8); return (c ^ 0xffffffff) >>> 0; };
  const chunk = (type, data) => {
    const len = Buffer.alloc(4); len.writeUInt32BE(data.length);
    const td = Buffer.concat([Buffer.from(type), data]); const c = Buffer.alloc(4); c.writeUInt32BE(crc(td));
    return Buffer.concat([len, td, c]);
  };
  const ihdr = Buffer.alloc(13); ihdr.writeUInt32BE(w, 0); ihdr.writeUInt32BE(h, 4); ihdr[8] = 8; ihdr[9] = 2;
  const raw = Buffer.alloc((w * 3 + 1) * h, 255); for (let y = 0; y < h; y++) raw[y * (w * 3 + 1)] = 0;
  return Buffer.concat([Buffer.from([137, 80, 78, 71, 13, 10, 26, 10]), chunk('IHDR', ihdr), chunk('IDAT', zlib.deflateSync(raw)), chunk('IEND', Buffer.alloc(0))]).toString('base64');
}

function loadUrl(s, url, done) {
  const set = (html) => { s.contexts[s.context] = parseXml(html); s.url = url; done(); };
  if (url.startsWith('file:')) return set(fs.readFileSync(new URL(url), 'utf8'));
  http.get(url, (res) => { let b = ''; res.on('data', (c) => { b += c; }); res.on('end', () => set(b)); }).on('error', (e) => done(e));
}

function el(s, id) {
  const node = s.elements[id];
  if (!node) throw { status: 10, message: 'Stale element ' + id };
  return node;
}

function handle(method, parts, body, reply) {
  // parts: path segments after /wd/hub
  const ok = (value, sessionId) => reply(200, { sessionId: sessionId || null, status: 0, value: value === undefined ? null : value });
  if (parts[0] === 'status') return ok({ build: { version: '1.22.3' } });
  if (parts[0] === 'sessions') return ok(Object.keys(sessions).map((id) => ({ id, capabilities: sessions[id].caps })));
  if (parts[0] !== 'session') throw { status: 9, message: 'Unknown command ' + method + ' /' + parts.join('/') };
  if (parts.length === 1 && method === 'POST') {
    const caps = Object.assign({}, body.desiredCapabilities || {}, (body.capabilities && body.capabilities.alwaysMatch) || {});
    const id = 'stand-in-' + (++counter);
    sessions[id] = loadApp(caps);
    log('session', id, JSON.stringify(caps));
    return ok(Object.assign({}, caps, { platformName: caps.platformName, deviceScreenSize: screenSize(sessions[id]).width + 'x' + screenSize(sessions[id]).height }), id);
  }
  const sid = parts[1];
  const s = sessions[sid];
  if (!s) throw { status: 6, message: 'No such session ' + sid };
  const cmd = parts.slice(2).join('/');
  const r = (v) => ok(v, sid);
  s.log = s.log || [];
  if (cmd === 'log/types') return r([s.caps.platformName && /ios/i.test(s.caps.platformName) ? 'syslog' : 'logcat']);
  if (cmd === 'log') { const entries = s.log; s.log = []; return r(entries); }
  s.log.push({ timestamp: Date.now(), level: 'INFO', message: method + ' /' + cmd + ' ' + JSON.stringify(body) });
  if (parts.length === 2) {
    if (method === 'DELETE') { delete sessions[sid]; return r(null); }
    return r(s.caps);
  }
  let m;
  if (cmd === 'source') return r(new XMLSerializer().serializeToString(doc(s)));
  if (cmd === 'screenshot') return r(screenshot(s));
  if (cmd === 'contexts') return r(Object.keys(s.contexts));
  if (cmd === 'context' && method === 'GET') return r(s.context);
  if (cmd === 'context') {
    if (!s.contexts[body.name]) throw { status: 35, message: 'No such context ' + body.name };
    s.context = body.name; return r(null);
  }
  if (cmd === 'url' && method === 'GET') return r(s.url || '');
  if (cmd === 'url') return loadUrl(s, body.url, (e) => (e ? reply(500, { sessionId: sid, status: 13, value: { message: String(e) } }) : r(null)));
  if (cmd === 'title') { const t = xpath.select('//title', doc(s))[0]; return r(t ? t.textContent : ''); }
  if (cmd.startsWith('timeouts') || cmd === 'orientation' && method === 'POST') return r(null);
  if (cmd === 'orientation') return r('PORTRAIT');
  if (cmd === 'window/current/size' || cmd === 'window/size') return r(screenSize(s));
  if (cmd === 'window_handle' || cmd === 'window') return r('CDwindow-1');
  if (cmd === 'appium/device/current_activity') return r(s.activity);
  if (cmd === 'appium/device/current_package') return r(s.package);
  if (cmd === 'appium/device/hide_keyboard' || cmd === 'appium/device/press_keycode' || cmd === 'appium/device/long_press_keycode') { s.lastKey = body; return r(null); }
  if (cmd === 'appium/device/is_keyboard_shown') return r(false);
  if (cmd === 'touch/perform' || cmd === 'touch/multi/perform') { s.lastGesture = body; return r(null); }
  if (cmd === 'execute' || cmd === 'execute/sync') { s.lastScript = body; return r(null); }
  if (cmd === 'alert_text' && method === 'GET') { if (!s.alert) throw { status: 27, message: 'No alert open' }; return r(s.alert); }
  if (cmd === 'accept_alert' || cmd === 'dismiss_alert') { if (!s.alert) throw { status: 27, message: 'No alert open' }; s.alert = null; return r(null); }
  if (cmd === 'element/active') return r({ ELEMENT: elementId(s, doc(s).documentElement) });
  if ((m = cmd.match(/^(?:element\/([^/]+)\/)?(element|elements)$/))) {
    const root = m[1] ? el(s, m[1]) : null;
    const found = find(s, root, body.using, body.value);
    if (m[2] === 'elements') return r(found.map((n) => ({ ELEMENT: elementId(s, n) })));
    if (!found.length) throw { status: 7, message: 'An element could not be located using ' + body.using + '=' + body.value };
    return r({ ELEMENT: elementId(s, found[0]) });
  }
  if ((m = cmd.match(/^(?:appium\/)?element\/([^/]+)\/(.+)$/))) {
    const node = el(s, m[1]);
    const what = m[2];
    switch (what) {
      case 'click':
        if (attr(node, 'checkable') === 'true') node.setAttribute('checked', String(attr(node, 'checked') !== 'true'));
        if (isWeb(s) && node.nodeName.toLowerCase() === 'input' && /checkbox|radio/.test(attr(node, 'type'))) {
          if (node.hasAttribute('checked')) node.removeAttribute('checked'); else node.setAttribute('checked', 'checked');
        }
        if (attr(node, 'alert')) s.alert = attr(node, 'alert');
        return r(null);
      case 'clear': setText(s, node, ''); return r(null);
      case 'value': setText(s, node, textOf(s, node) + (Array.isArray(body.value) ? body.value.join('') : body.text || '')); return r(null);
      case 'replace_value': setText(s, node, Array.isArray(body.value) ? body.value.join('') : String(body.value)); return r(null);
      case 'text': return r(textOf(s, node));
      case 'name': return r(isWeb(s) ? node.nodeName.toLowerCase() : attr(node, 'class') || node.nodeName);
      case 'displayed': return r(attr(node, 'displayed') !== 'false' && attr(node, 'visible') !== 'false');
      case 'enabled': return r(attr(node, 'enabled') !== 'false' && !node.hasAttribute('disabled'));
      case 'selected': return r(attr(node, 'selected') === 'true' || attr(node, 'checked') === 'true' || node.hasAttribute('checked'));
      case 'location': case 'location_in_view': { const b = bounds(s, node); return r({ x: b.x, y: b.y }); }
      case 'size': { const b = bounds(s, node); return r({ width: b.width, height: b.height }); }
      case 'rect': return r(bounds(s, node));
      case 'screenshot': return r(screenshot(s));
      default:
        if ((m = what.match(/^attribute\/(.+)$/))) {
          const name = m[1];
          if (!isWeb(s) && (name === 'contentDescription' || name === 'content-desc')) return r(attr(node, 'content-desc'));
          if (!isWeb(s) && name === 'resourceId') return r(attr(node, 'resource-id'));
          if (!isWeb(s) && name === 'className') return r(attr(node, 'class'));
          return r(node.hasAttribute(name) ? attr(node, name) : null);
        }
        if ((m = what.match(/^css\/(.+)$/))) return r('');
    }
  }
  throw { status: 9, message: 'Unknown command ' + method + ' /' + parts.join('/') };
}

const server = http.createServer((req, res) => {
  let data = '';
  req.on('data', (c) => { data += c; });
  req.on('end', () => {
    const reply = (code, obj) => {
      const text = JSON.stringify(obj);
      res.writeHead(code, { 'Content-Type': 'application/json; charset=utf-8', 'Content-Length': Buffer.byteLength(text) });
      res.end(text);
    };
    const url = req.url.split('?')[0].replace(/^\/wd\/hub/, '');
    const parts = url.split('/').filter(Boolean).map(decodeURIComponent);
    let body = {};
    try { body = data ? JSON.parse(data) : {}; } catch (e) { body = {}; }
    log(req.method, url, data.length > 200 ? data.substring(0, 200) + '...' : data);
    try {
      handle(req.method, parts, body, reply);
    } catch (e) {
      const status = e.status || 13;
      log('error', status, e.message || e);
      reply(status === 9 ? 404 : 500, { sessionId: parts[1] || null, status, value: { message: e.message || String(e) } });
    }
  });
});
server.listen(port, '127.0.0.1', () => console.log('[appium-stand-in] listening on 127.0.0.1:' + port));
