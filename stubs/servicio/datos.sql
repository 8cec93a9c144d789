-- Datos de ejemplo del sustituto del servicio web (stubs/servicio/ccambio/Servidor.java), no el servicio real.
-- Imagenes: Base64 de un PNG de 8x8 de un solo color.

INSERT INTO ciudades VALUES
  (1, 'Monterrey', 'Nuevo León'),
  (2, 'Saltillo', 'Coahuila');

INSERT INTO asociados (id, usuario, password) VALUES
  (1, 'donpepe', 'pepe123'),
  (2, 'lupita', 'lupe456');
ALTER TABLE asociados ALTER COLUMN id RESTART WITH 3;

INSERT INTO sucursales VALUES
  (1, 1, 'Tacos Don Pepe', 'Av. Juárez 120', 'Centro', '64000', '8181234567', '8187654321', '', 1, 'ALN',
   'iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAE0lEQVR4XmO4rK+PFTFgCg1mCQD0e0xB9SHNrQAAAABJRU5ErkJggg==',
   25.6714, -100.3089, 1, 5, 0, 0),
  (1, 2, 'Pizzas Don Pepe', 'Hidalgo 450', 'Obispado', '64060', '8183330000', '', '', 0, 'JF',
   'iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAE0lEQVR4XmOQLLuEFTFgCg1mCQBNhlhBtJXjNgAAAABJRU5ErkJggg==',
   25.6760, -100.3350, 1, 0, 250, 0),
  (2, 1, 'Cocina Lupita', 'Padre Mier 88', 'Centro', '64000', '8112223344', '', '8115556677', 1, 'DE',
   'iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAE0lEQVR4XmOw6LPBihgwhQazBAAzP0CBnSzEOgAAAABJRU5ErkJggg==',
   25.6650, -100.3000, 1, 0, 0, 12),
  (2, 2, 'Tamales Lupita', 'Victoria 300', 'Zona Centro', '25000', '', '', '', 0, 'M',
   NULL,
   25.4232, -101.0053, 2, 1, 0, 0);

INSERT INTO horarios (id, num_suc, ini, fin, horain, horafin) VALUES
  (1, 1, 1, 6, '08:00', '22:00'),
  (1, 1, 0, 0, '10:00', '16:00'),
  (1, 2, 1, 5, '12:00', '23:00'),
  (2, 1, 0, 6, '07:00', '15:00'),
  (2, 2, 1, 6, '09:00', '18:00');

INSERT INTO rangos VALUES
  (1, 1, 0, 3, 20),
  (1, 1, 3, 6, 35),
  (1, 1, 6, 10, 50);

INSERT INTO platillos VALUES
  (1, 1, 1, 'L', 'Tacos al pastor', 'Orden de cinco tacos con piña', 60, 1),
  (1, 1, 2, 'N', 'Torta de milanesa', 'Con aguacate y frijoles', 75, 1),
  (1, 1, 3, 'A', 'Gringas', 'Tortilla de harina con queso y pastor', 80, 1),
  (1, 1, 4, 'L', 'Tacos de lengua', 'Orden de cuatro tacos', 90, 0),
  (1, 2, 1, 'J', 'Pizza hawaiana', 'Mediana, jamón y piña', 180, 1),
  (1, 2, 2, 'F', 'Hamburguesa doble', 'Con papas', 110, 1),
  (2, 1, 1, 'D', 'Ensalada de quinoa', 'Con verduras asadas', 95, 1),
  (2, 1, 2, 'E', 'Gorditas de chicharrón', 'Tres piezas', 25, 1),
  (2, 2, 1, 'M', 'Tamales de elote', 'Docena', 20, 1);

INSERT INTO fotos VALUES
  (1, 1, 1, 1, 'iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEklEQVR4XmP4WsOAFaHzB7kEAEkkXEFm2rKHAAAAAElFTkSuQmCC'),
  (1, 1, 1, 2, 'iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAE0lEQVR4XmP4fUAXK2LAFBrMEgDfCXoBR8K/CAAAAABJRU5ErkJggg=='),
  (1, 1, 1, 3, 'iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAE0lEQVR4XmOoll+EFTFgCg1mCQDUyk8BDyTlugAAAABJRU5ErkJggg=='),
  (1, 1, 2, 1, 'iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAE0lEQVR4XmOIdTDHihgwhQazBAC/dDUB0otzuwAAAABJRU5ErkJggg=='),
  (1, 1, 4, 1, 'iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEklEQVR4XmNgmL4cO0LnD24JAObKT4Gg7F2IAAAAAElFTkSuQmCC'),
  (1, 2, 1, 1, 'iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEklEQVR4XmP4WsOAFaHzB7kEAEkkXEFm2rKHAAAAAElFTkSuQmCC'),
  (2, 1, 1, 1, 'iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAE0lEQVR4XmP4fUAXK2LAFBrMEgDfCXoBR8K/CAAAAABJRU5ErkJggg=='),
  (2, 1, 1, 2, 'iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEklEQVR4XmNgmL4cO0LnD24JAObKT4Gg7F2IAAAAAElFTkSuQmCC');

-- 32 calificaciones de Tacos Don Pepe (platillos 1 y 2): 24 de 5 y 8 de 3, promedio 4.5
INSERT INTO calificaciones (id, num_suc, num_platillo, calif, fecha, id_cliente)
  SELECT 1, 1, MOD(X, 2) + 1, CASE WHEN MOD(X, 4) = 0 THEN 3 ELSE 5 END, DATE '2024-01-15', 'cliente' || X
  FROM SYSTEM_RANGE(1, 32);

-- 3 calificaciones de Cocina Lupita (platillo 1): promedio 4.33
INSERT INTO calificaciones (id, num_suc, num_platillo, calif, fecha, id_cliente, opinion) VALUES
  (2, 1, 1, 4, DATE '2024-02-01', 'cliente1', 'Muy rica'),
  (2, 1, 1, 4, DATE '2024-02-10', 'cliente2', NULL),
  (2, 1, 1, 5, DATE '2024-03-05', 'cliente3', 'Excelente');
