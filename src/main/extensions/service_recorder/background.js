// Collects the XHR/fetch calls of each tab (body and request headers) and hands the list of the
// tab to its page, which keeps it in sessionStorage.REQUESTS for the Service Recorder:
// [{requestId:int, timeStamp, url, method, requestHeader:{name:value}, requestBody:{raw, formData}}]
var calls = {};      // tabId -> [call]
var pending = {};    // requestId -> call without headers yet

function canonical(name) {
  return name.split('-').map(function (p) { return p.charAt(0).toUpperCase() + p.slice(1).toLowerCase(); }).join('-');
}

function bodyOf(requestBody) {
  if (!requestBody) return null;
  var body = {};
  if (requestBody.raw) {
    body.raw = requestBody.raw.map(function (part) {
      return part.bytes ? new TextDecoder('utf-8').decode(part.bytes) : '';
    }).join('');
  }
  if (requestBody.formData) body.formData = requestBody.formData;
  return body;
}

function push(tabId) {
  chrome.tabs.sendMessage(tabId, { requests: calls[tabId] || [] }).catch(function () { /* page not ready: it asks itself */ });
}

chrome.webRequest.onBeforeRequest.addListener(function (d) {
  if (d.tabId < 0) return;
  pending[d.requestId] = {
    requestId: parseInt(d.requestId, 10),
    timeStamp: String(Math.round(d.timeStamp)),
    url: d.url,
    method: d.method,
    requestHeader: {},
    requestBody: bodyOf(d.requestBody)
  };
}, { urls: ['<all_urls>'], types: ['xmlhttprequest'] }, ['requestBody']);

chrome.webRequest.onSendHeaders.addListener(function (d) {
  var call = pending[d.requestId];
  if (!call) return;
  delete pending[d.requestId];
  (d.requestHeaders || []).forEach(function (h) { call.requestHeader[canonical(h.name)] = h.value; });
  (calls[d.tabId] = calls[d.tabId] || []).push(call);
  push(d.tabId);
}, { urls: ['<all_urls>'], types: ['xmlhttprequest'] }, ['requestHeaders', 'extraHeaders']);

chrome.tabs.onRemoved.addListener(function (tabId) { delete calls[tabId]; });

chrome.runtime.onMessage.addListener(function (message, sender, sendResponse) {
  sendResponse({ requests: (sender.tab && calls[sender.tab.id]) || [] });
});
