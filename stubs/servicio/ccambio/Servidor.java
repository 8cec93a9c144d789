// Sustituto (stand-in) del servicio web de la app: atiende <DirIP>/ccambio/<nombre>.php con una base H2 en memoria.
// NO es el servicio real; sirve para las pruebas y para usar la app en local.
// Cada llamada es un POST con parametros de formulario en el cuerpo (nombrebd, dbuser, dbpass y los de la llamada)
// y contesta un arreglo JSON. Los campos que la app decodifica con Base64 van en Base64 (texto UTF-8);
// las imagenes se guardan ya como Base64 de los bytes JPEG/PNG y se mandan tal cual.
package ccambio;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.h2.tools.RunScript;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Each name in consultas maps to a static handler that takes an open connection and the decoded
 * form parameters and returns rows of text, which atender turns into JSON. The handlers share no
 * state, so the only order of calls that matters is construct, then iniciar, then getPuerto or
 * detener, since both read fields that only iniciar sets.
 */
public class Servidor {
    /**
     * These three values create the in-memory base in iniciar; each request reaches it only when
     * its nombrebd, dbuser and dbpass name this same base and credentials, otherwise the
     * connection in atender fails and the request answers 500.
     */
    public static final String NOMBRE_BD = "guia_comida";
    public static final String USUARIO_BD = "guia";
    public static final String PASSWORD_BD = "guia123";
    /**
     * Relative path, so the SQL scripts are found only when the process runs from the folder that
     * holds stubs.
     */
    private static final String DIR_SQL = "stubs/servicio";
    /**
     * One driver instance is used directly for every connection, without going through
     * DriverManager.
     */
    private static final org.h2.Driver DRIVER = new org.h2.Driver();

    /**
     * Every handler returns a list of rows; each map becomes one JSON object and an empty list
     * becomes [].
     */
    interface Consulta {
        List<Map<String, String>> atender(Connection con, Map<String, String> p) throws Exception;
    }

    /**
     * Keys are the part of the path between /ccambio/ and .php.
     */
    private final Map<String, Consulta> consultas = new HashMap<>();
    private final int puerto;
    private HttpServer servidor;
    private Connection conBase;

    public Servidor(int puerto) {
        this.puerto = puerto;
        consultas.put("buscar_prop", Servidor::buscarProp);
        consultas.put("insertar_prop", Servidor::insertarProp);
        consultas.put("buscar_fotopla", Servidor::buscarFotoPla);
        consultas.put("buscar_ultimo_pla_suc", Servidor::buscarUltimoPla);
        consultas.put("buscar_platillo", Servidor::buscarPlatillo);
        consultas.put("buscar_pla_ima", Servidor::buscarPlaIma);
        consultas.put("insertar_pla", Servidor::insertarPla);
        consultas.put("modificar_pla", Servidor::modificarPla);
        consultas.put("testfoto", Servidor::testFoto);
        consultas.put("busqueda_platillos", Servidor::busquedaPlatillos);
        consultas.put("insertar_cal", Servidor::insertarCal);
        consultas.put("insertar_com", Servidor::insertarCom);
        consultas.put("buscar_ciudad", Servidor::buscarCiudad);
        consultas.put("buscar_hora", Servidor::buscarHora);
        consultas.put("insertar_hora", Servidor::insertarHora);
        consultas.put("buscar_serv", Servidor::buscarServ);
        consultas.put("buscar_suc", Servidor::buscarSuc);
        consultas.put("ins_mod_serv", Servidor::insModServ);
        consultas.put("solo_abiertos", Servidor::soloAbiertos);
        consultas.put("todas_las_suc", Servidor::todasLasSuc);
    }

    // Crea la base de nuevo (esquema.sql y datos.sql) y arranca el servidor HTTP
    public void iniciar() throws Exception {
        // esta conexion se queda abierta para que la base en memoria siga viva
        conBase = DRIVER.connect("jdbc:h2:mem:" + NOMBRE_BD, propiedades(USUARIO_BD, PASSWORD_BD));
        // Both scripts run in this order on the same open connection, so datos.sql runs against
        // whatever esquema.sql created.
        for (String archivo : new String[]{"esquema.sql", "datos.sql"}) {
            try (Reader r = Files.newBufferedReader(Paths.get(DIR_SQL, archivo), UTF_8)) {
                RunScript.execute(conBase, r);
            }
        }
        // Binds only to the loopback address, so the service is reachable only from this machine;
        // backlog 0 lets the system choose the queue length.
        servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", puerto), 0);
        // A single context takes every path; atender does the routing and answers 404 itself.
        servidor.createContext("/", this::atender);
        servidor.start();
    }

    /**
     * Reads the port actually bound, which differs from puerto when 0 was given and the system
     * chose a free one; it throws NullPointerException if iniciar has not run.
     */
    public int getPuerto() {
        return servidor.getAddress().getPort();
    }

    public void detener() {
        // Stop with no delay, then close the connection that kept the in-memory base alive; a
        // close failure is rethrown unchecked.
        servidor.stop(0);
        try {
            conBase.close();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public static void main(String[] args) throws Exception {
        // The first argument, if any, is the port and must be an integer; otherwise 8080.
        Servidor s = new Servidor(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        s.iniciar();
        System.out.println("Servicio sustituto en http://127.0.0.1:" + s.getPuerto() + "/ccambio/");
    }

    // ---------- HTTP, conexion y utilerias ----------

    private void atender(HttpExchange ex) throws IOException {
        // Only the path is used; any query string in the URL is ignored.
        String ruta = ex.getRequestURI().getPath();
        // The prefix is 9 characters and the suffix 4, so "/ccambio/buscar_prop.php" gives
        // "buscar_prop"; since "/" and "." differ the two never overlap, and "/ccambio/.php" gives
        // "" and a 404.
        Consulta consulta = ruta.startsWith("/ccambio/") && ruta.endsWith(".php")
                ? consultas.get(ruta.substring(9, ruta.length() - 4)) : null;
        int estado = 200;
        String tipo = "application/json; charset=UTF-8";
        String cuerpo;
        if (consulta == null) {
            estado = 404;
            tipo = "text/plain; charset=UTF-8";
            cuerpo = "No existe " + ruta;
        } else {
            try {
                Map<String, String> p = leerParametros(ex);
                // IFEXISTS=TRUE makes H2 refuse to create a new base, so a wrong nombrebd fails
                // here instead of opening an empty one.
                String url = "jdbc:h2:mem:" + p.getOrDefault("nombrebd", "") + ";IFEXISTS=TRUE";
                // A new connection per request, closed when the handler returns; with JDBC's
                // default auto-commit each statement commits on its own, so a handler that fails
                // partway keeps the statements already run.
                try (Connection con = DRIVER.connect(url, propiedades(p.getOrDefault("dbuser", ""), p.getOrDefault("dbpass", "")))) {
                    cuerpo = json(consulta.atender(con, p));
                }
            } catch (Exception e) {
                estado = 500;
                tipo = "text/plain; charset=UTF-8";
                cuerpo = e.toString();
            }
        }
        // The length is taken from the UTF-8 bytes, not the characters, so accented text is
        // counted right; the body is never empty, so the length is never 0, which
        // sendResponseHeaders would read as chunked.
        byte[] bytes = cuerpo.getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", tipo);
        ex.sendResponseHeaders(estado, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /**
     * H2 reads the credentials from the user and password properties.
     */
    private static Properties propiedades(String usuario, String password) {
        Properties prop = new Properties();
        prop.setProperty("user", usuario);
        prop.setProperty("password", password);
        return prop;
    }

    // Los parametros vienen en el cuerpo (x-www-form-urlencoded); la consulta de la URL no se lee
    private static Map<String, String> leerParametros(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        // For "a=1&b&c=x+y" this gives a=1, b="" and c="x y"; empty pieces from "&&" are skipped
        // and a repeated key keeps its last value.
        for (String par : new String(ex.getRequestBody().readAllBytes(), UTF_8).split("&")) {
            if (par.isEmpty()) continue;
            int i = par.indexOf('=');
            String clave = i < 0 ? par : par.substring(0, i);
            String valor = i < 0 ? "" : par.substring(i + 1);
            p.put(URLDecoder.decode(clave, UTF_8), URLDecoder.decode(valor, UTF_8));
        }
        return p;
    }

    // Numero entero de un parametro; vacio o ausente cuenta como 0
    private static int entero(Map<String, String> p, String nombre) {
        // " 7 " gives 7; text that is not an integer, such as "12.5", throws and ends as a 500.
        String v = p.getOrDefault(nombre, "").trim();
        return v.isEmpty() ? 0 : Integer.parseInt(v);
    }

    private static PreparedStatement preparar(Connection con, String sql, Object... valores) throws SQLException {
        // Every statement asks for generated keys so ejecutar can read an identity value; JDBC
        // parameters are numbered from 1.
        PreparedStatement ps = con.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
        for (int i = 0; i < valores.length; i++) {
            ps.setObject(i + 1, valores[i]);
        }
        return ps;
    }

    // Renglones como mapas columna (minusculas) -> texto; NULL queda ""
    private static List<Map<String, String>> consultar(Connection con, String sql, Object... valores) throws SQLException {
        // Rows are copied into maps before the statement and result set close, so the list stays
        // usable afterwards.
        try (PreparedStatement ps = preparar(con, sql, valores); ResultSet rs = ps.executeQuery()) {
            ResultSetMetaData md = rs.getMetaData();
            List<Map<String, String>> filas = new ArrayList<>();
            while (rs.next()) {
                Map<String, String> fila = new LinkedHashMap<>();
                // The label keeps SQL aliases such as foto or calificacion; H2 reports unquoted
                // names in upper case, so NUM_PLATILLO becomes num_platillo, and Locale.ROOT keeps
                // the lowering from depending on the system language.
                for (int c = 1; c <= md.getColumnCount(); c++) {
                    String v = rs.getString(c);
                    fila.put(md.getColumnLabel(c).toLowerCase(Locale.ROOT), v == null ? "" : v);
                }
                filas.add(fila);
            }
            return filas;
        }
    }

    // Ejecuta y devuelve la llave generada ("" si no hay)
    private static String ejecutar(Connection con, String sql, Object... valores) throws SQLException {
        try (PreparedStatement ps = preparar(con, sql, valores)) {
            ps.executeUpdate();
            try (ResultSet rs = ps.getGeneratedKeys()) {
                // Only the first column of the first generated row is returned; a statement that
                // generates no key gives "".
                return rs.next() ? rs.getString(1) : "";
            }
        }
    }

    private static List<Map<String, String>> fila(String campo, String valor) {
        Map<String, String> f = new LinkedHashMap<>();
        f.put(campo, valor);
        // The list is immutable but its map is not.
        return Collections.singletonList(f);
    }

    private static List<Map<String, String>> ninguna() {
        return Collections.emptyList();
    }

    private static String b64(String texto) {
        // Encodes the UTF-8 bytes with padding: "Tacos" becomes "VGFjb3M=". A null value throws.
        return Base64.getEncoder().encodeToString(texto.getBytes(UTF_8));
    }

    // Pasa a Base64 los campos dados (las imagenes ya estan en Base64 y no se incluyen)
    private static List<Map<String, String>> codificar(List<Map<String, String>> filas, String... campos) {
        // Changes the rows in place and returns the same list; every name in campos must be a
        // column of each row, since a missing one reaches b64 as null.
        for (Map<String, String> f : filas) {
            for (String c : campos) {
                f.put(c, b64(f.get(c)));
            }
        }
        return filas;
    }

    /**
     * Every value is written as a JSON string, numbers included, so {id=5} becomes {"id":"5"}; an
     * empty list gives [].
     */
    private static String json(List<Map<String, String>> filas) {
        StringBuilder sb = new StringBuilder("[");
        for (Map<String, String> f : filas) {
            // After the first object the builder holds more than "[", which is how later rows get
            // their comma.
            if (sb.length() > 1) sb.append(',');
            sb.append('{');
            boolean primero = true;
            for (Map.Entry<String, String> e : f.entrySet()) {
                if (!primero) sb.append(',');
                primero = false;
                cadena(sb, e.getKey());
                sb.append(':');
                cadena(sb, e.getValue());
            }
            sb.append('}');
        }
        return sb.append(']').toString();
    }

    private static void cadena(StringBuilder sb, String s) {
        sb.append('"');
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        sb.append('"');
    }

    // ---------- Asociados ----------

    private static List<Map<String, String>> buscarProp(Connection con, Map<String, String> p) throws SQLException {
        // No rows, and so [], when usuario matches nothing; the fields are not Base64 encoded.
        return consultar(con, "SELECT id, password FROM asociados WHERE usuario = ?", p.get("usuario"));
    }

    // Alta de un asociado con su sucursal 1; un usuario repetido falla por la restriccion UNIQUE
    private static List<Map<String, String>> insertarProp(Connection con, Map<String, String> p) throws SQLException {
        // The generated key of the new asociado becomes the id of its first sucursal.
        String id = ejecutar(con, "INSERT INTO asociados (usuario, password) VALUES (?, ?)", p.get("usuario"), p.get("password"));
        // The sucursal gets num_suc 1, empty second and third phones, pagotarjeta 0, no image,
        // servdom 1 and zero costs; under auto-commit, if this insert fails the asociado row
        // already inserted stays.
        ejecutar(con, "INSERT INTO sucursales (id, num_suc, nombre, direccion, colonia, cod_postal, telefono, telefono2, telefono3,"
                        + " pagotarjeta, comidas, imagen, pos_lat, pos_lon, ciudad, servdom, costo, costokm)"
                        + " VALUES (?, 1, ?, ?, ?, ?, ?, '', '', 0, ?, NULL, ?, ?, ?, 1, 0, 0)",
                Integer.parseInt(id), p.get("nombre"), p.get("direccion"), p.get("colonia"), p.get("cod_postal"), p.get("telefono"),
                p.get("comidas"), p.get("pos_lat"), p.get("pos_lon"), entero(p, "ciudad"));
        return fila("id", id);
    }

    // ---------- Platillos ----------

    private static List<Map<String, String>> buscarFotoPla(Connection con, Map<String, String> p) throws SQLException {
        // The correlated subquery takes the photo with the lowest num_foto, or '' when the dish
        // has none.
        String sql = "SELECT p.nombre, p.num_platillo, COALESCE((SELECT f.foto FROM fotos f WHERE f.id = p.id AND f.num_suc = p.num_suc"
                + " AND f.num_platillo = p.num_platillo ORDER BY f.num_foto LIMIT 1), '') AS foto"
                + " FROM platillos p WHERE p.id = ? AND p.num_suc = ?";
        // Presence of activo decides the filter, not its value: an empty activo counts as 0 and
        // keeps only dishes with activo 0.
        List<Map<String, String>> filas = p.containsKey("activo")
                ? consultar(con, sql + " AND p.activo = ? ORDER BY p.num_platillo", entero(p, "id"), entero(p, "num_suc"), entero(p, "activo"))
                : consultar(con, sql + " ORDER BY p.num_platillo", entero(p, "id"), entero(p, "num_suc"));
        // foto is left as stored, since images are already Base64.
        return codificar(filas, "nombre", "num_platillo");
    }

    private static List<Map<String, String>> buscarUltimoPla(Connection con, Map<String, String> p) throws SQLException {
        // Highest num_platillo of the sucursal, one row, or [] when it has no dishes; not encoded.
        return consultar(con, "SELECT num_platillo FROM platillos WHERE id = ? AND num_suc = ? ORDER BY num_platillo DESC LIMIT 1",
                entero(p, "id"), entero(p, "num_suc"));
    }

    private static List<Map<String, String>> buscarPlatillo(Connection con, Map<String, String> p) throws SQLException {
        // comidas comes from the sucursal row joined on id and num_suc; at most one row unless the
        // key repeats, and nothing is encoded.
        return consultar(con, "SELECT p.nombre, p.descripcion, p.precio, p.tipo, s.comidas, p.activo FROM platillos p"
                        + " JOIN sucursales s ON s.id = p.id AND s.num_suc = p.num_suc"
                        + " WHERE p.id = ? AND p.num_suc = ? AND p.num_platillo = ?",
                entero(p, "id"), entero(p, "num_suc"), entero(p, "num_platillo"));
    }

    private static List<Map<String, String>> buscarPlaIma(Connection con, Map<String, String> p) throws SQLException {
        // Only num_foto is encoded; foto goes out as stored.
        return codificar(consultar(con, "SELECT num_foto, foto FROM fotos WHERE id = ? AND num_suc = ? AND num_platillo = ? ORDER BY num_foto",
                entero(p, "id"), entero(p, "num_suc"), entero(p, "num_platillo")), "num_foto");
    }

    private static List<Map<String, String>> insertarPla(Connection con, Map<String, String> p) throws SQLException {
        // num_platillo comes from the caller and is not generated here; precio goes through
        // entero, so a price with decimals fails with a 500.
        ejecutar(con, "INSERT INTO platillos (id, num_suc, num_platillo, tipo, nombre, descripcion, precio, activo)"
                        + " VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
                entero(p, "id"), entero(p, "num_suc"), entero(p, "num_platillo"), p.get("tipo"), p.get("nombre"),
                p.get("descripcion"), entero(p, "precio"), entero(p, "activo"));
        return ninguna();
    }

    private static List<Map<String, String>> modificarPla(Connection con, Map<String, String> p) throws SQLException {
        // An UPDATE that matches no dish raises no error and still answers [].
        ejecutar(con, "UPDATE platillos SET tipo = ?, nombre = ?, descripcion = ?, precio = ?, activo = ?"
                        + " WHERE id = ? AND num_suc = ? AND num_platillo = ?",
                p.get("tipo"), p.get("nombre"), p.get("descripcion"), entero(p, "precio"), entero(p, "activo"),
                entero(p, "id"), entero(p, "num_suc"), entero(p, "num_platillo"));
        return ninguna();
    }

    // Guarda o reemplaza la foto num_foto del platillo (Lpath3 ya viene en Base64)
    private static List<Map<String, String>> testFoto(Connection con, Map<String, String> p) throws SQLException {
        // MERGE with KEY updates the row with the same four key values or inserts it, so sending
        // the same num_foto again replaces that photo.
        ejecutar(con, "MERGE INTO fotos (id, num_suc, num_platillo, num_foto, foto) KEY (id, num_suc, num_platillo, num_foto)"
                        + " VALUES (?, ?, ?, ?, ?)",
                entero(p, "id"), entero(p, "num_suc"), entero(p, "num_platillo"), entero(p, "num_foto"), p.get("Lpath3"));
        return ninguna();
    }

    // Un renglon por foto (renglon i = foto i+1); sin fotos, un renglon con foto ""
    private static List<Map<String, String>> busquedaPlatillos(Connection con, Map<String, String> p) throws SQLException {
        // The LEFT JOIN repeats the dish fields in each photo row, and all of them are encoded
        // while foto is not.
        return codificar(consultar(con, "SELECT p.id, p.num_suc, p.tipo, p.num_platillo, p.nombre, p.descripcion, p.precio,"
                        + " COALESCE(f.foto, '') AS foto FROM platillos p LEFT JOIN fotos f"
                        + " ON f.id = p.id AND f.num_suc = p.num_suc AND f.num_platillo = p.num_platillo"
                        + " WHERE p.id = ? AND p.num_suc = ? AND p.num_platillo = ? ORDER BY f.num_foto",
                entero(p, "id"), entero(p, "num_suc"), entero(p, "num_platillo")),
                "id", "num_suc", "tipo", "num_platillo", "nombre", "descripcion", "precio");
    }

    // ---------- Calificaciones ----------

    // num_calif 0 = rechazada: el mismo cliente califico el mismo platillo en los 6 meses anteriores a fecha
    private static List<Map<String, String>> insertarCal(Connection con, Map<String, String> p) throws SQLException {
        // The date must be year/month/day with slashes; any other shape throws
        // DateTimeParseException and the request ends as a 500.
        LocalDate fecha = LocalDate.parse(p.get("fecha"), DateTimeFormatter.ofPattern("yyyy/MM/dd"));
        int id = entero(p, "id");
        int suc = entero(p, "num_suc");
        int pla = entero(p, "num_platillo");
        // The window is fecha minus six months (excluded) up to fecha (included): a rating on the
        // same day counts, one exactly six months earlier does not.
        if (!consultar(con, "SELECT num_calif FROM calificaciones WHERE id = ? AND num_suc = ? AND num_platillo = ?"
                        + " AND id_cliente = ? AND fecha > ? AND fecha <= ?",
                id, suc, pla, p.get("id_cliente"), fecha.minusMonths(6), fecha).isEmpty()) {
            return fila("num_calif", "0");
        }
        // The new num_calif is the generated key; calif is parsed as a double, so "4.5" is
        // accepted, and a missing calif throws.
        return fila("num_calif", ejecutar(con, "INSERT INTO calificaciones (id, num_suc, num_platillo, calif, fecha, id_cliente)"
                        + " VALUES (?, ?, ?, ?, ?, ?)",
                id, suc, pla, Double.parseDouble(p.get("calif")), fecha, p.get("id_cliente")));
    }

    private static List<Map<String, String>> insertarCom(Connection con, Map<String, String> p) throws SQLException {
        // Takes the num_calif that insertar_cal returns; a number that matches no row changes
        // nothing and still answers [].
        ejecutar(con, "UPDATE calificaciones SET opinion = ? WHERE num_calif = ?", p.get("opinion"), entero(p, "num_calif"));
        return ninguna();
    }

    // ---------- Ciudad, horarios y servicio a domicilio ----------

    private static List<Map<String, String>> buscarCiudad(Connection con, Map<String, String> p) throws SQLException {
        // One row per matching ciudad; not encoded.
        return consultar(con, "SELECT descripcion, estado FROM ciudades WHERE ciudad = ?", entero(p, "ciudad"));
    }

    private static List<Map<String, String>> buscarHora(Connection con, Map<String, String> p) throws SQLException {
        // Ranges come back in num_hora order, with ini and fin as day numbers and horain and
        // horafin as stored.
        return consultar(con, "SELECT ini, fin, horain, horafin FROM horarios WHERE id = ? AND num_suc = ? ORDER BY num_hora",
                entero(p, "id"), entero(p, "num_suc"));
    }

    private static List<Map<String, String>> insertarHora(Connection con, Map<String, String> p) throws SQLException {
        // ini and fin go through entero, while horain and horafin are stored as sent.
        ejecutar(con, "INSERT INTO horarios (id, num_suc, ini, fin, horain, horafin) VALUES (?, ?, ?, ?, ?, ?)",
                entero(p, "id"), entero(p, "num_suc"), entero(p, "ini"), entero(p, "fin"), p.get("horain"), p.get("horafin"));
        return ninguna();
    }

    private static List<Map<String, String>> buscarServ(Connection con, Map<String, String> p) throws SQLException {
        // Distance ranges sorted by their start; not encoded.
        return consultar(con, "SELECT ini, fin, costo FROM rangos WHERE id = ? AND num_suc = ? ORDER BY ini",
                entero(p, "id"), entero(p, "num_suc"));
    }

    // Con num_suc: el servicio a domicilio de la sucursal; sin num_suc: todas las sucursales del asociado
    private static List<Map<String, String>> buscarSuc(Connection con, Map<String, String> p) throws SQLException {
        // Presence of num_suc decides which query runs; an empty num_suc counts as sucursal 0.
        if (!p.containsKey("num_suc")) {
            return consultar(con, "SELECT num_suc, nombre, direccion, comidas, servdom, costo, costokm FROM sucursales"
                    + " WHERE id = ? ORDER BY num_suc", entero(p, "id"));
        }
        return consultar(con, "SELECT servdom, costo, costokm FROM sucursales WHERE id = ? AND num_suc = ?",
                entero(p, "id"), entero(p, "num_suc"));
    }

    // Reemplaza el servicio a domicilio de la sucursal y todos sus rangos de km
    private static List<Map<String, String>> insModServ(Connection con, Map<String, String> p) throws SQLException {
        // Three steps in order: update the costs, delete every range, then insert the new ones;
        // under auto-commit a failure partway leaves the earlier steps done.
        int id = entero(p, "id");
        int suc = entero(p, "num_suc");
        ejecutar(con, "UPDATE sucursales SET servdom = ?, costo = ?, costokm = ? WHERE id = ? AND num_suc = ?",
                entero(p, "servdom"), entero(p, "costo"), entero(p, "costokm"), id, suc);
        ejecutar(con, "DELETE FROM rangos WHERE id = ? AND num_suc = ?", id, suc);
        // renglones=2 reads item0de, item0a, item0costo, item1de, item1a and item1costo; 0 or
        // missing leaves the sucursal with no ranges.
        for (int i = 0; i < entero(p, "renglones"); i++) {
            ejecutar(con, "INSERT INTO rangos (id, num_suc, ini, fin, costo) VALUES (?, ?, ?, ?, ?)",
                    id, suc, entero(p, "item" + i + "de"), entero(p, "item" + i + "a"), entero(p, "item" + i + "costo"));
        }
        return ninguna();
    }

    // ---------- Establecimientos para los clientes ----------

    private static final String SUCURSALES = "SELECT s.id, s.num_suc, s.nombre, s.direccion, s.telefono, s.telefono2, s.telefono3,"
            + " s.pagotarjeta, s.comidas, s.colonia AS descripcion, s.cod_postal, COALESCE(s.imagen, '') AS imagen, s.pos_lat, s.pos_lon,"
            + " s.servdom, s.costo, s.costokm, s.ciudad,"
            + " (SELECT COALESCE(AVG(c.calif), 0) FROM calificaciones c WHERE c.id = s.id AND c.num_suc = s.num_suc) AS calificacion,"
            + " (SELECT COUNT(*) FROM calificaciones c WHERE c.id = s.id AND c.num_suc = s.num_suc) AS num_opiniones";

    // dia: Calendar.DAY_OF_WEEK (1 = domingo) -> dia del horario dia-1 (0 = domingo); un renglon por sucursal
    private static List<Map<String, String>> soloAbiertos(Connection con, Map<String, String> p) throws SQLException {
        // Sunday, 1 in Calendar, becomes day 0 of the horarios.
        int dia = entero(p, "dia") - 1;
        String hora = p.get("hora");
        // A sucursal with several matching horarios gives several rows; sucursales keeps only the
        // first, and the extra horario columns are Base64 encoded too.
        return sucursales(consultar(con, SUCURSALES + ", h.horain, h.horafin, h.ini, h.fin FROM sucursales s"
                        + " JOIN horarios h ON h.id = s.id AND h.num_suc = s.num_suc"
                        + " WHERE s.ciudad = ? AND h.ini <= ? AND ? <= h.fin AND h.horain <= ? AND ? <= h.horafin"
                        + " ORDER BY s.id, s.num_suc, h.num_hora",
                entero(p, "city"), dia, dia, hora, hora), p.get("tipos"));
    }

    private static List<Map<String, String>> todasLasSuc(Connection con, Map<String, String> p) throws SQLException {
        // Every sucursal of the city, open or not.
        return sucursales(consultar(con, SUCURSALES + " FROM sucursales s WHERE s.ciudad = ? ORDER BY s.id, s.num_suc",
                entero(p, "city")), p.get("tipos"));
    }

    // Deja las sucursales con alguna letra de tipos en comidas (una vez cada una), da formato a la calificacion
    // y pasa todo a Base64 menos la imagen, que ya lo esta
    private static List<Map<String, String>> sucursales(List<Map<String, String>> filas, String tipos) {
        // LinkedHashMap keeps the SQL order; the key joins id and num_suc, as in "3-1", and
        // putIfAbsent keeps the first row of each sucursal.
        Map<String, Map<String, String>> unicas = new LinkedHashMap<>();
        for (Map<String, String> f : filas) {
            boolean sirve = false;
            // With tipos "AB", a sucursal whose comidas contains A or B is kept; empty tipos keeps
            // none, and a missing tipos throws.
            for (char letra : tipos.toCharArray()) {
                sirve |= f.get("comidas").indexOf(letra) >= 0;
            }
            if (sirve) unicas.putIfAbsent(f.get("id") + "-" + f.get("num_suc"), f);
        }
        List<Map<String, String>> resultado = new ArrayList<>(unicas.values());
        for (Map<String, String> f : resultado) {
            // The average is rounded half up to two decimals and trailing zeros dropped: 4.335
            // becomes "4.34", 5.0 becomes "5" and 0 becomes "0"; toPlainString keeps 10 from
            // printing as 1E+1.
            f.put("calificacion", BigDecimal.valueOf(Double.parseDouble(f.get("calificacion")))
                    .setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString());
            // Every field, calificacion included, is encoded after the rating is formatted; only
            // imagen stays as stored.
            for (Map.Entry<String, String> e : f.entrySet()) {
                if (!e.getKey().equals("imagen")) e.setValue(b64(e.getValue()));
            }
        }
        return resultado;
    }
}
