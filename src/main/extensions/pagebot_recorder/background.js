// Sends the recorder's calls to the PCG service of the PageBot Recorder (PCGWebStarter):
// POST /pcg/record (headers SESSION, process_uuid; body: one action) and POST /pcg/stop
// (header SESSION; body: the process uuids sent; answer: the script text).
chrome.runtime.onMessage.addListener(function (message, sender, sendResponse) {
  var headers = { 'Content-Type': 'application/json', 'SESSION': message.session };
  if (message.uuid !== undefined) {
    headers['process_uuid'] = String(message.uuid);
  }
  fetch(message.base + message.path, { method: 'POST', headers: headers, body: message.body })
    .then(function (response) { return response.text(); })
    .then(function (text) { sendResponse({ ok: true, text: text }); })
    .catch(function (error) { sendResponse({ ok: false, text: String(error) }); });
  return true;
});
