// Sends page commands to the app's bridge and shows every answer the app loads back.
function send(control, command, options) {
  external.notify(JSON.stringify({control: control, command: command, options: options || {}}));
}
function show(name, data) {
  var text = typeof data === "string" ? data.replace(/#%#/g, "'").replace(/#@#/g, "\n").replace(/#~#/g, "\n") : JSON.stringify(data);
  document.getElementById("answer").textContent = name + "\n" + (text === undefined ? "" : text);
}
function callbacks(names) {
  for (var i = 0; i < names.length; i++) {
    (function (name) { window[name] = function (data) { show(name, data); }; })(names[i]);
  }
}
