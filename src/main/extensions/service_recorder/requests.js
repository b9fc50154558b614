// Keeps the calls the background collected for this tab in sessionStorage.REQUESTS.
(function () {
  if (window.top !== window) return;
  function store(requests) {
    if (requests && requests.length) sessionStorage.setItem('REQUESTS', JSON.stringify(requests));
  }
  chrome.runtime.onMessage.addListener(function (message) { store(message.requests); });
  chrome.runtime.sendMessage({ get: 'requests' }, function (answer) { store(answer && answer.requests); });
})();
