/* The page's side of the shell bridge.
   $$App.Shell(func, params, callback) asks the shell: a request to /$/func?guid#json, the #json
   encoded so that it reaches the shell; the answer comes as $$App.$backcall(guid, result).
   The shell calls $$App.<name>(params, guid) itself; Reply(guid, result) answers it. */
window.$$ = window.$$ || {AppHiding: false};
window.$$App = {
  guid: 1000,
  backs: {},
  Shell: function (func, params, callback) {
    var guid = 0;
    if (callback) { guid = ++this.guid; this.backs[guid] = callback; }
    this.send(func, guid, params);
  },
  send: function (func, guid, params) {
    var x = new XMLHttpRequest();
    x.open('GET', '/$/' + func + '?' + encodeURIComponent(guid + '#' + (params == null ? '' : JSON.stringify(params))));
    x.send();
  },
  $backcall: function (guid, result) {
    var cb = this.backs[guid];
    delete this.backs[guid];
    if (cb) cb(result);
  },
  Reply: function (guid, result) {
    this.send('_shlbkcall', guid, result);
  },
  GoBack: function (params, guid) {
    var back = location.hash.length > 1;
    if (back) history.back();
    this.Reply(guid, back);
  },
  Tips: function (params, guid) {
    var el = document.getElementById('tips');
    el.textContent = params.mess;
    setTimeout(function () { if (el.textContent == params.mess) el.textContent = ''; }, (params.second || 3) * 1000);
  },
  Gps: function (loc, guid) {
    document.getElementById('gps').textContent = loc ? (loc.addr || (loc.lat + ',' + loc.lng)) : '无法定位';
  }
};
