// Stand-in for the HTML game, which is not among these files: it only serves the calls that the
// app makes into the page, and starts the bridge once the page has loaded.
function loadsharedpref(status) {
  document.getElementById('status').textContent = 'Status: ' + status;
}

function showMenu() {
  document.getElementById('menu').innerHTML =
    '<button onclick="Android.shareTo()">Share</button>' +
    '<button onclick="Android.shareToFaceBook()">Facebook</button>' +
    '<button onclick="Android.linkToPrivacy()">Privacy</button>' +
    '<button onclick="Android.linkToDeveloperPage()">More games</button>' +
    '<button onclick="document.getElementById(\'menu\').innerHTML = \'\'">Close</button>';
}

function exitPopup() {
  if (confirm('Exit the game?')) {
    Android.ExitGame();
  }
}

window.onload = function () {
  Android.FromHtmlLoad();
};
