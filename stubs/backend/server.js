// Stand-in for the app's backend (REST + socket), for runs and tests on this machine; not the real server.
'use strict';
const http = require('http');
const fs = require('fs');
const path = require('path');
const crypto = require('crypto');
const socketio = require('socket.io');

const port = Number(process.env.PORT) || 8177;
const data = JSON.parse(fs.readFileSync(process.env.DATA || path.join(__dirname, 'data.json'), 'utf8'));
const tokens = {}; // token -> brand id
const moves = { pending: ['confirmed', 'rejected'], confirmed: ['sending'] };

function send(res, code, body) {
  res.writeHead(code, { 'Content-Type': 'application/json; charset=utf-8' });
  res.end(JSON.stringify(body));
}

function parseObject(text) {
  try {
    const value = JSON.parse(text);
    return value && typeof value === 'object' && !Array.isArray(value) ? value : null;
  } catch (e) {
    return null;
  }
}

function findBrand(id) {
  return data.brands.find(b => b.id === id);
}

function orderOut(order) {
  const rating = data.ratings[order.id];
  return Object.assign({}, order, { rating: rating ? rating.rating : 0 });
}

function brandOut(brand) {
  const rated = data.orders.filter(o => o.brand === brand.id && data.ratings[o.id]);
  const sum = rated.reduce((total, o) => total + data.ratings[o.id].rating, 0);
  const out = Object.assign({}, brand, { rating: rated.length ? sum / rated.length : 0 });
  delete out.password;
  return out;
}

function handle(req, res, body) {
  const parts = new URL(req.url, 'http://localhost').pathname.split('/').filter(p => p);
  const route = req.method + ' /' + parts.join('/');
  const header = req.headers.authorization;
  let brand = null;
  if (header !== undefined) {
    const match = /^Bearer (\S+)$/.exec(header);
    brand = match && tokens[match[1]] ? findBrand(tokens[match[1]]) : null;
    if (!brand) return send(res, 401, { message: 'Invalid token' });
  }

  if (route === 'GET /districts') return send(res, 200, data.districts);

  if (route === 'POST /brand/login') {
    const login = body || {};
    const found = data.brands.find(b => b.user.email === login.email && b.password === login.password);
    if (!found) return send(res, 401, { message: 'Wrong e-mail or password' });
    const token = crypto.randomBytes(24).toString('hex');
    tokens[token] = found.id;
    return send(res, 200, { token: token, brand: brandOut(found) });
  }

  if (route === 'POST /orders') {
    if (!body) return send(res, 400, { message: 'Body must be a JSON object' });
    if (!findBrand(body.brand)) return send(res, 404, { message: 'Unknown brand' });
    const now = new Date();
    const order = Object.assign({}, body, {
      id: crypto.randomBytes(12).toString('hex'),
      num: data.orders.reduce((max, o) => Math.max(max, o.num), 0) + 1,
      status: 'pending',
      createdAt: now.toISOString(),
      brandPayed: false
    });
    delete order.rating;
    if (!order.deliveryDate) order.deliveryDate = new Date(+now + 86400000).toISOString();
    if (order.brandPayment === undefined) order.brandPayment = (order.amount || 0) - (order.delivery || 0);
    data.orders.push(order);
    io.to('brand:' + order.brand).emit('new order', order.id);
    return send(res, 201, orderOut(order));
  }

  if (parts[0] !== 'brand') return send(res, 404, { message: 'Not found' });
  if (!brand) return send(res, 401, { message: 'Missing token' });

  if (route === 'GET /brand/orders') {
    return send(res, 200, data.orders.filter(o => o.brand === brand.id).map(orderOut));
  }

  if (route === 'GET /brand/rating') return send(res, 200, brandOut(brand));

  if (route === 'PUT /brand/update') {
    if (!body) return send(res, 400, { message: 'Body must be a JSON object' });
    ['name', 'ruc', 'contact', 'localAddress', 'fiscalAddress'].forEach(key => {
      if (body[key] !== undefined) brand[key] = body[key];
    });
    if (body.user && body.user.email !== undefined) brand.user = { email: body.user.email };
    return send(res, 200, brandOut(brand));
  }

  if (parts[1] === 'orders' && (parts.length === 3 || parts.length === 4)) {
    const order = data.orders.find(o => o.id === parts[2] && o.brand === brand.id);
    if (req.method === 'GET' && parts.length === 3) {
      if (!order) return send(res, 404, { message: 'Order not found' });
      return send(res, 200, { order: orderOut(order), rating: data.ratings[order.id] || null });
    }
    if (req.method === 'PUT' && parts.length === 4) {
      if (!order) return send(res, 404, { message: 'Order not found' });
      if (!(moves[order.status] || []).includes(parts[3])) {
        return send(res, 409, { message: 'Cannot change status from ' + order.status + ' to ' + parts[3] });
      }
      order.status = parts[3];
      return send(res, 200, orderOut(order));
    }
  }

  return send(res, 404, { message: 'Not found' });
}

const server = http.createServer((req, res) => {
  const chunks = [];
  req.on('data', chunk => chunks.push(chunk));
  req.on('end', () => {
    handle(req, res, parseObject(Buffer.concat(chunks).toString('utf8')));
  });
});

const io = socketio(server);

io.on('connection', socket => {
  socket.on('authenticate', payload => {
    const auth = typeof payload === 'string' ? parseObject(payload) : payload;
    const token = auth && auth.token;
    if (typeof token !== 'string' || !tokens[token]) return socket.emit('unauthorized');
    socket.join('brand:' + tokens[token]);
    socket.emit('authenticated');
  });
});

server.listen(port, () => console.log('backend listening on ' + port));
