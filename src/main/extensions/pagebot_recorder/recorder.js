// PageBot Recorder panel. Talks to the Java side through this page's sessionStorage:
//   RECORDING = "TRUE" while recording; the Java side (RecorderStarter) answers with
//   SESSION_ID, CUSTOM_ELEMENT_METADATA and PCG_URL (the base URL of the /pcg service).
// Each click or typing is posted to /pcg/record, Stop posts /pcg/stop and shows the script.
(function () {
  if (window.top !== window || document.getElementById('pagebot_recorder_panel')) {
    return;
  }
  var PANEL_ID = 'pagebot_recorder_panel';
  var recording = false;
  var sent = [];
  var recorded = 0;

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

  function htmlOf(doc) {
    var clone = doc.documentElement.cloneNode(true);
    var panel = clone.querySelector('#' + PANEL_ID);
    if (panel) panel.remove();
    return clone.outerHTML;
  }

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

  function base() {
    return sessionStorage.getItem('PCG_URL') || 'http://localhost:9999';
  }

  // The class name of the custom element holding el, from the metadata the Java side wrote.
  function customElementOf(el) {
    var metadata = [];
    try { metadata = JSON.parse(sessionStorage.getItem('CUSTOM_ELEMENT_METADATA') || '[]'); } catch (e) { metadata = []; }
    for (var i = 0; i < metadata.length; i++) {
      try {
        var found = document.evaluate(metadata[i].locator, document, null, XPathResult.ORDERED_NODE_SNAPSHOT_TYPE, null);
        for (var j = 0; j < found.snapshotLength; j++) {
          if (found.snapshotItem(j).contains(el)) return metadata[i].name;
        }
      } catch (e) { /* not an XPath */ }
    }
    return null;
  }

  function record(command, el, value) {
    var session = sessionStorage.getItem('SESSION_ID');
    if (!recording || !session) {
      status(recording ? 'Waiting for the Recorder...' : '');
      return;
    }
    var dom = htmlOf(document);
    var action = {
      pageSource: dom,
      currentUrl: location.href,
      timestamp: String(Date.now()),
      iFrame: JSON.stringify(framesOf(document)),
      command: command,
      frameIndexPath: [],
      currentDom: dom,
      elementLocator: xpathOf(el),
      customElement: customElementOf(el),
      value: value,
      data: {}
    };
    var uuid = Math.random();
    sent.push(uuid);
    chrome.runtime.sendMessage({ base: base(), path: '/pcg/record', session: session, uuid: uuid, body: JSON.stringify(action) },
      function (answer) {
        if (answer && answer.ok) recorded++;
        status(answer && answer.ok ? recorded + ' recorded, last: ' + command : 'Recorder not reached');
      });
  }

  function isTextInput(el) {
    var tag = el.tagName.toLowerCase();
    var type = (el.getAttribute('type') || 'text').toLowerCase();
    return tag === 'textarea' || (tag === 'input' && ['button', 'submit', 'reset', 'checkbox', 'radio', 'image', 'file'].indexOf(type) < 0);
  }

  function inPanel(el) {
    return el.closest && el.closest('#' + PANEL_ID);
  }

  document.addEventListener('click', function (e) {
    var el = e.target;
    if (inPanel(el) || isTextInput(el) || el.tagName.toLowerCase() === 'select' || el.tagName.toLowerCase() === 'option') return;
    record('click', el, '');
  }, true);
  document.addEventListener('dblclick', function (e) {
    if (!inPanel(e.target)) record('doubleClick', e.target, '');
  }, true);
  document.addEventListener('change', function (e) {
    var el = e.target;
    if (inPanel(el)) return;
    if (el.tagName.toLowerCase() === 'select') {
      record('select', el, 'label=' + el.options[el.selectedIndex].text);
    } else if (isTextInput(el)) {
      record('type', el, el.value);
    }
  }, true);

  var panel = document.createElement('div');
  panel.id = PANEL_ID;
  panel.style.cssText = 'position:fixed;bottom:4px;right:4px;z-index:2147483647;background:#c0392b;color:#fff;' +
    'font:12px sans-serif;padding:6px;border-radius:4px;max-width:40%;';
  panel.innerHTML = '<b>Recorder</b> <button id="page_bot_recording_button" name="pagebotrecordingbutton">Record</button> ' +
    '<span id="pagebot_pulse"></span><br><textarea id="textAreaToCopy" rows="8" cols="60" style="display:none"></textarea>';
  document.body.appendChild(panel);
  var button = panel.querySelector('#page_bot_recording_button');

  function status(text) {
    panel.querySelector('#pagebot_pulse').textContent = text;
  }

  function setRecording(on) {
    recording = on;
    button.textContent = on ? 'Stop' : 'Record';
    sessionStorage.setItem('RECORDING', on ? 'TRUE' : 'FALSE');
    chrome.storage.local.set({ recording: on });
    status(on ? 'Recording' : '');
  }

  function stop() {
    var session = sessionStorage.getItem('SESSION_ID');
    setRecording(false);
    if (!session) return;
    status('Writing the script...');
    chrome.runtime.sendMessage({ base: base(), path: '/pcg/stop', session: session, body: JSON.stringify(sent) }, function (answer) {
      var area = panel.querySelector('#textAreaToCopy');
      area.value = answer ? answer.text : '';
      area.style.display = 'block';
      status(answer && answer.ok ? 'Script written' : 'Recorder not reached');
    });
    sent = [];
    recorded = 0;
  }

  button.addEventListener('click', function () {
    if (recording) stop(); else setRecording(true);
  });
  // Recording goes on across page loads.
  chrome.storage.local.get('recording', function (stored) {
    if (stored.recording) setRecording(true);
  });
})();
