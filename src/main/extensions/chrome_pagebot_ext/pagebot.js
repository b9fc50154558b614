// PageBot capture panel. The Java side (PageBotStarter) polls this page's sessionStorage:
//   dom + iframes                         -> capture the whole page
//   frame_dom + parent_frames             -> capture one frame as a region
//   elementsToAdd + full_dom_to_update
//     + iframes + ready                   -> add picked elements to the existing page object
//   fefObject + fefTests + fefInfo
//     + fefNames + fefVersion             -> one FEF app page per <core-app> of the page
(function () {
  if (window.top !== window || document.getElementById('pagebot_panel')) {
    return;
  }
  var PANEL_ID = 'pagebot_panel';
  var picked = [];
  var picking = false;

  function xpathOf(el) {
    if (el.id) {
      return "//" + el.tagName.toLowerCase() + "[@id='" + el.id + "']";
    }
    var parts = [];
    for (; el && el.nodeType === 1; el = el.parentNode) {
      var index = 1;
      for (var s = el.previousElementSibling; s; s = s.previousElementSibling) {
        if (s.tagName === el.tagName) index++;
      }
      parts.unshift(el.tagName.toLowerCase() + '[' + index + ']');
    }
    return '/' + parts.join('/');
  }

  // HTML of a document without this panel.
  function htmlOf(doc) {
    var clone = doc.documentElement.cloneNode(true);
    var panel = clone.querySelector('#' + PANEL_ID);
    if (panel) panel.remove();
    return clone.outerHTML;
  }

  // The frames of a document as the Java IFrame bean: null for a frame that cannot be read.
  function framesOf(doc) {
    var result = [];
    doc.querySelectorAll('iframe, frame').forEach(function (f) {
      var inner = null;
      try { inner = f.contentDocument; } catch (e) { inner = null; }
      if (!inner || !inner.documentElement) {
        result.push(null);
        return;
      }
      var r = f.getBoundingClientRect();
      result.push({
        name: f.getAttribute('name') || f.id || '',
        frameType: f.tagName === 'FRAME' ? 'FRAME' : 'IFRAME',
        content: htmlOf(inner),
        attributes: Array.prototype.map.call(f.attributes, function (a) { return a.name + '=' + a.value; }),
        iFrames: framesOf(inner),
        clientRect: { top: r.top, left: r.left, height: r.height, width: r.width },
        xpath: xpathOf(f),
        src: f.getAttribute('src') || ''
      });
    });
    return result;
  }

  function words(text) {
    return (text || '').replace(/[^A-Za-z0-9]+/g, ' ').trim().split(' ').filter(Boolean);
  }

  function nameOf(el) {
    var w = words(el.id || el.getAttribute('name') || el.getAttribute('aria-label') || el.textContent || el.value || el.tagName);
    var name = w.map(function (p, i) { return i === 0 ? p.charAt(0).toLowerCase() + p.slice(1) : p.charAt(0).toUpperCase() + p.slice(1); }).join('');
    return /^[0-9]/.test(name) || name === '' ? 'element' + name : name;
  }

  function typeOf(el) {
    var tag = el.tagName.toLowerCase();
    if (tag === 'a') return 'link';
    if (tag === 'input') return (el.getAttribute('type') || 'text').toLowerCase();
    return tag;
  }

  function locatorsOf(el) {
    var locators = [];
    if (el.id) locators.push(['id', el.id]);
    if (el.getAttribute('name')) locators.push(['name', el.getAttribute('name')]);
    locators.push(['xpath', xpathOf(el)]);
    return locators;
  }

  function capturePage() {
    sessionStorage.setItem('iframes', JSON.stringify(framesOf(document)));
    sessionStorage.setItem('dom', htmlOf(document));
    status('Page sent to PageBot');
  }

  function captureFrame(index) {
    var frames = framesOf(document);
    var frame = frames[index];
    if (!frame) {
      status('Frame ' + index + ' cannot be read');
      return;
    }
    sessionStorage.setItem('parent_frames', JSON.stringify([frame]));
    sessionStorage.setItem('frame_dom', frame.content);
    status('Frame sent to PageBot');
  }

  function sendPicked() {
    if (picked.length === 0) {
      status('Pick elements first');
      return;
    }
    sessionStorage.setItem('elementsToAdd', JSON.stringify(picked));
    sessionStorage.setItem('full_dom_to_update', htmlOf(document));
    sessionStorage.setItem('iframes', JSON.stringify(framesOf(document)));
    sessionStorage.setItem('ready', 'true');
    status(picked.length + ' element(s) sent to PageBot');
    picked = [];
  }

  // FEF apps: each outermost <core-app name="..." page="..." type="..." version="..."> is an app;
  // its core-* descendants are its directives (a nested core-app is one directive, not walked).
  function cssPath(el, root) {
    var parts = [];
    for (; el && el !== root; el = el.parentElement) {
      var index = 1;
      for (var s = el.previousElementSibling; s; s = s.previousElementSibling) {
        if (s.tagName === el.tagName) index++;
      }
      parts.unshift(el.tagName.toLowerCase() + ':nth-of-type(' + index + ')');
    }
    return parts.join(' > ');
  }

  function directivesOf(parent, app) {
    var result = [];
    Array.prototype.forEach.call(parent.children, function (el) {
      var tag = el.tagName.toLowerCase();
      if (tag.indexOf('core-') !== 0) {
        result = result.concat(directivesOf(el, app));
        return;
      }
      var directive = {
        directive: tag,
        name: el.getAttribute('label') || el.getAttribute('name') || null,
        selector: cssPath(el, app),
        children: []
      };
      if (tag === 'core-app') {
        directive.fefAppName = el.getAttribute('name');
      } else {
        directive.children = directivesOf(el, app);
      }
      result.push(directive);
    });
    return result;
  }

  function captureFef() {
    var apps = Array.prototype.filter.call(document.querySelectorAll('core-app'), function (app) {
      return !app.parentElement.closest('core-app');
    });
    if (apps.length === 0) {
      status('No FEF app on this page');
      return;
    }
    sessionStorage.setItem('fefNames', JSON.stringify(apps.map(function (a) { return a.getAttribute('name'); })));
    sessionStorage.setItem('fefVersion', apps[0].getAttribute('version') || '');
    sessionStorage.setItem('fefInfo', JSON.stringify(apps.map(function (a) {
      return JSON.stringify({ page: a.getAttribute('page') || '', appType: a.getAttribute('type') || '' });
    })));
    sessionStorage.setItem('fefTests', JSON.stringify(apps.map(function () { return JSON.stringify({ tests: [], stubs: [] }); })));
    sessionStorage.setItem('fefObject', JSON.stringify(apps.map(function (a) { return JSON.stringify(directivesOf(a, a)); })));
    status(apps.length + ' FEF app(s) sent to PageBot');
  }

  function onPick(event) {
    if (!picking || event.target.closest('#' + PANEL_ID)) return;
    event.preventDefault();
    event.stopPropagation();
    var el = event.target;
    picked.push({ name: nameOf(el), type: typeOf(el), locators: locatorsOf(el) });
    status('Picked ' + picked.length + ': ' + nameOf(el));
  }

  var panel = document.createElement('div');
  panel.id = PANEL_ID;
  panel.style.cssText = 'position:fixed;top:4px;right:4px;z-index:2147483647;background:#1f6fb8;color:#fff;' +
    'font:12px sans-serif;padding:6px;border-radius:4px;';
  panel.innerHTML = '<b>PageBot</b> ' +
    '<button id="pagebot_capture">Capture page</button> ' +
    '<select id="pagebot_frames"></select> <button id="pagebot_capture_frame">Capture frame</button> ' +
    '<button id="pagebot_pick">Pick elements</button> <button id="pagebot_add">Add picked</button> ' +
    '<button id="pagebot_capture_fef">Capture FEF apps</button> ' +
    '<span id="pagebot_status"></span>';
  document.body.appendChild(panel);

  function status(text) {
    panel.querySelector('#pagebot_status').textContent = text;
  }

  var select = panel.querySelector('#pagebot_frames');
  document.querySelectorAll('iframe, frame').forEach(function (f, i) {
    var option = document.createElement('option');
    option.value = i;
    option.textContent = 'frame ' + i + ' ' + (f.getAttribute('name') || f.id || f.getAttribute('src') || '');
    select.appendChild(option);
  });
  panel.querySelector('#pagebot_capture').addEventListener('click', capturePage);
  panel.querySelector('#pagebot_capture_frame').addEventListener('click', function () { captureFrame(Number(select.value)); });
  panel.querySelector('#pagebot_pick').addEventListener('click', function (e) {
    picking = !picking;
    e.target.textContent = picking ? 'Stop picking' : 'Pick elements';
  });
  panel.querySelector('#pagebot_add').addEventListener('click', sendPicked);
  panel.querySelector('#pagebot_capture_fef').addEventListener('click', captureFef);
  document.addEventListener('click', onPick, true);
})();
