#!/usr/bin/env python3
"""Test stand-in for the outside servers the program talks to, for this machine only.

Serves, from data.json beside this file: the device portal (api/device/...: its licence answers
always refuse, the device is reported "expired"), an Xtream-style IPTV server (player_api.php,
get.php M3U lists, /live /movie /series /timeshift media from sample.mp4, live .m3u8 as an HLS
playlist of one MPEG-TS segment, sample.ts, the same clip remuxed, placeholder images) and
TMDB's videos call (/3/{movie|tv}/{id}/videos). Every answer is computed from the data and the request.

    python3 stubs/server.py PORT        (listens on 127.0.0.1:PORT)
"""
import json, math, os, struct, sys, time, datetime
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlsplit, parse_qs, quote

HERE = os.path.dirname(os.path.abspath(__file__))
DATA = json.load(open(os.path.join(HERE, "data.json")))
MEDIA = open(os.path.join(HERE, "sample.mp4"), "rb").read()
SEGMENT = open(os.path.join(HERE, "sample.ts"), "rb").read()
_mvhd = MEDIA.find(b"mvhd") + 4  # version 0: flags, creation, modification, then timescale and duration
_scale, _length = struct.unpack(">II", MEDIA[_mvhd + 12:_mvhd + 20])
SECONDS = _length / _scale
IMAGE = open(os.path.join(HERE, "placeholder.png"), "rb").read()
DEVICES = {}  # mac -> key, registered while the server runs


def account(user, password):
    return next((a for a in DATA["accounts"] if a["username"] == user and a["password"] == password), None)


def day_schedule():
    """The programme list repeated over today, from local midnight, so something is always on."""
    t = int(datetime.datetime.combine(datetime.date.today(), datetime.time()).timestamp())
    end, out, i = t + 86400, [], 0
    progs = DATA["programmes"]
    while t < end:
        p = progs[i % len(progs)]
        out.append({"title": p["title"], "start_timestamp": str(t), "stop_timestamp": str(t + p["minutes"] * 60)})
        t, i = t + p["minutes"] * 60, i + 1
    return out


class Handler(BaseHTTPRequestHandler):
    def base(self):
        return "http://" + self.headers.get("Host", "127.0.0.1")

    def send(self, code, body, ctype="application/json", headers=None):
        if not isinstance(body, bytes):
            body = json.dumps(body).encode() if ctype == "application/json" else body.encode()
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        for k, v in (headers or {}).items():
            self.send_header(k, v)
        self.end_headers()
        if self.command != "HEAD":
            self.wfile.write(body)

    def body(self):
        n = int(self.headers.get("Content-Length") or 0)
        return json.loads(self.rfile.read(n) or b"{}")

    # ---- portal ----
    def device_state(self, mac):
        return {"mac": mac, "status": "expired", "registered": True, "portal_url": self.base(), "announce": DATA["announce"]}

    def do_POST(self):
        path = urlsplit(self.path).path
        b = self.body()
        if path == "/api/device/register":
            mac, key = b.get("mac"), b.get("key")
            if not mac or not key:
                return self.send(400, {"error": "mac and key required"})
            if DEVICES.get(mac, key) != key:
                return self.send(409, {"error": "mac in use"})
            DEVICES[mac] = key
            return self.send(200, self.device_state(mac))
        if path == "/api/device/playlists/verify-pin":
            p = next((p for p in DATA["playlists"] if p["id"] == b.get("playlistId")), None)
            return self.send(200, {"valid": p is not None and p.get("pin") == b.get("pin")})
        self.send(404, {"error": "not found"})

    def do_GET(self):
        u = urlsplit(self.path)
        q = {k: v[0] for k, v in parse_qs(u.query).items()}
        parts = [p for p in u.path.split("/") if p]
        mac, key = self.headers.get("X-Device-Mac"), self.headers.get("X-Device-Key")
        if u.path == "/api/device/status":
            if not mac or DEVICES.get(mac) != key:
                return self.send(401, {"error": "unknown device"})
            return self.send(200, self.device_state(mac))
        if u.path == "/api/device/playlists":
            if not mac or not key:
                return self.send(401, {"error": "unknown device"})
            lists = [{"id": p["id"], "name": p["name"], "url": p["url"].replace("{base}", self.base()),
                      "isLocked": "pin" in p} for p in DATA["playlists"]]
            return self.send(200, {"status": "ok", "playlists": lists})
        if u.path == "/login":
            return self.send(200, "<h1>Device portal</h1><p>MAC %s</p><p>Key %s</p>" % (q.get("mac"), q.get("key")), "text/html")
        if u.path == "/player_api.php":
            return self.xtream(q)
        if u.path == "/get.php":
            return self.m3u(q.get("username"), q.get("password"))
        if len(parts) == 3 and parts[0] == "m3u":
            return self.m3u(parts[1], parts[2])
        if parts[:1] == ["img"]:
            return self.send(200, IMAGE, "image/png")
        if len(parts) >= 4 and parts[0] in ("live", "movie", "series", "timeshift"):
            return self.media(parts)
        if len(parts) == 4 and parts[0] == "3" and parts[1] in ("movie", "tv") and parts[3] == "videos":
            if not q.get("api_key"):
                return self.send(401, {"status_message": "Invalid API key"})
            keys = DATA["trailers"].get(parts[1] + "/" + parts[2])
            if keys is None:
                return self.send(404, {"status_message": "not found"})
            return self.send(200, {"id": int(parts[2]), "results": [
                {"key": k, "site": "YouTube", "type": "Trailer", "name": "Trailer"} for k in keys]})
        self.send(404, {"error": "not found"})

    # ---- xtream ----
    def xtream(self, q):
        acc = account(q.get("username"), q.get("password"))
        action = q.get("action")
        if not action:
            if not acc:
                return self.send(200, {"user_info": {"auth": 0}})
            exp = int(time.time()) + acc["days"] * 86400
            return self.send(200, {"user_info": {"username": acc["username"], "status": acc["status"], "exp_date": str(exp), "auth": 1}})
        if not acc or acc["status"] != "Active":
            return self.send(401, {"error": "not allowed"})
        img = lambda kind, i: "%s/img/%s/%s.png" % (self.base(), kind, i)
        cat = q.get("category_id")
        cats = lambda key: [{"category_id": c["id"], "category_name": c["name"]} for c in DATA[key]]
        if action == "get_live_categories": return self.send(200, cats("live_categories"))
        if action == "get_vod_categories": return self.send(200, cats("vod_categories"))
        if action == "get_series_categories": return self.send(200, cats("series_categories"))
        if action == "get_live_streams":
            return self.send(200, [{"stream_id": s["id"], "name": s["name"], "stream_icon": img("live", s["id"]),
                                    "category_id": s["category"], "epg_channel_id": s["epg"]}
                                   for s in DATA["live"] if cat in (None, s["category"])])
        if action == "get_vod_streams":
            return self.send(200, [{"stream_id": m["id"], "name": m["name"], "stream_icon": img("movie", m["id"]),
                                    "category_id": m["category"], "container_extension": m["ext"]}
                                   for m in DATA["movies"] if cat in (None, m["category"])])
        if action == "get_series":
            return self.send(200, [{"series_id": s["id"], "name": s["name"], "cover": img("series", s["id"]),
                                    "category_id": s["category"]} for s in DATA["series"] if cat in (None, s["category"])])
        if action == "get_vod_info":
            m = next((m for m in DATA["movies"] if str(m["id"]) == q.get("vod_id")), None)
            if not m: return self.send(200, {"info": [], "movie_data": []})
            return self.send(200, {"info": {"plot": m["plot"], "genre": m["genre"], "rating": m["rating"],
                                            "releasedate": m["released"], "tmdb_id": str(m.get("tmdb", ""))},
                                   "movie_data": {"stream_id": m["id"], "name": m["name"], "container_extension": m["ext"]}})
        if action == "get_series_info":
            s = next((s for s in DATA["series"] if str(s["id"]) == q.get("series_id")), None)
            if not s: return self.send(200, {"info": {}, "episodes": {}})
            eps = {n: [{"id": "%d%s%02d" % (s["id"], n, i + 1), "episode_num": i + 1, "title": t,
                        "container_extension": "mp4", "season": int(n)} for i, t in enumerate(titles)]
                   for n, titles in s["seasons"].items()}
            return self.send(200, {"info": {"plot": s["plot"], "genre": s["genre"], "rating": s["rating"],
                                            "releaseDate": s["released"]}, "episodes": eps})
        if action in ("get_short_epg", "get_simple_data_table"):
            known = any(str(s["id"]) == q.get("stream_id") for s in DATA["live"])
            return self.send(200, {"epg_listings": day_schedule() if known else []})
        self.send(400, {"error": "unknown action"})

    def m3u(self, user, password):
        acc = account(user, password)
        if not acc or acc["status"] != "Active":
            return self.send(401, "unauthorized", "text/plain")
        lines = ["#EXTM3U"]
        groups = {c["id"]: c["name"] for c in DATA["live_categories"]}
        for s in DATA["live"]:
            lines.append('#EXTINF:-1 tvg-id="%s" tvg-logo="%s/img/live/%d.png" group-title="%s",%s'
                         % (s["epg"], self.base(), s["id"], groups[s["category"]], s["name"]))
            lines.append("%s/live/%s/%s/%d.ts" % (self.base(), quote(user), quote(password), s["id"]))
        self.send(200, "\n".join(lines) + "\n", "audio/x-mpegurl")

    def media(self, parts):
        kind, user, password, (item, _, ext) = parts[0], parts[1], parts[2], parts[-1].partition(".")
        segment = kind == "live" and parts[4:] == ["0.ts"]  # /live/USER/PASS/ID/0.ts, named by the playlist below
        if segment:
            item = parts[3]
        acc = account(user, password)
        if not acc or acc["status"] != "Active":
            return self.send(403, {"error": "forbidden"})
        ids = {"live": [str(s["id"]) for s in DATA["live"]], "timeshift": [str(s["id"]) for s in DATA["live"]],
               "movie": [str(m["id"]) for m in DATA["movies"]],
               "series": ["%d%s%02d" % (s["id"], n, i + 1) for s in DATA["series"] for n, t in s["seasons"].items() for i in range(len(t))]}
        if item not in ids[kind]:
            return self.send(404, {"error": "no such stream"})
        if kind == "live" and ext == "m3u8":
            return self.send(200, "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:%d\n#EXT-X-MEDIA-SEQUENCE:0\n"
                             "#EXTINF:%.3f,\n%s/0.ts\n#EXT-X-ENDLIST\n" % (math.ceil(SECONDS), SECONDS, item),
                             "application/vnd.apple.mpegurl")
        if segment:
            return self.send(200, SEGMENT, "video/mp2t")
        rng, size = self.headers.get("Range"), len(MEDIA)
        if rng and rng.startswith("bytes="):
            a, _, b = rng[6:].partition("-")
            start, end = int(a or 0), min(int(b) if b else size - 1, size - 1)
            if start >= size:
                return self.send(416, b"", "video/mp4", {"Content-Range": "bytes */%d" % size})
            return self.send(206, MEDIA[start:end + 1], "video/mp4",
                             {"Content-Range": "bytes %d-%d/%d" % (start, end, size), "Accept-Ranges": "bytes"})
        self.send(200, MEDIA, "video/mp4", {"Accept-Ranges": "bytes"})

    do_HEAD = do_GET

    def log_message(self, fmt, *args):
        sys.stderr.write("stub: " + fmt % args + "\n")


if __name__ == "__main__":
    ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), Handler).serve_forever()
