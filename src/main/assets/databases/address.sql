-- Builds the bundled address database that AddressDao reads (asset databases/address).
-- The rows are made up. Rebuild from the project root with:
--   rm -f src/main/assets/databases/address
--   sqlite3 src/main/assets/databases/address < src/main/assets/databases/address.sql
PRAGMA user_version = 1;

CREATE TABLE PostOffice (id INTEGER PRIMARY KEY, province TEXT, postCode TEXT, unitName TEXT,
                         postRank TEXT, address TEXT, phone TEXT, fax TEXT);
CREATE TABLE VIB (id INTEGER PRIMARY KEY, province TEXT, district TEXT, unitName TEXT, address TEXT);

INSERT INTO PostOffice VALUES
 (1, 'Hà Nội', '100000', 'Bưu điện Trung tâm Hà Nội', '1', '75 Đinh Tiên Hoàng, Hoàn Kiếm', '024 3825 0001', '024 3825 0002'),
 (2, 'Hà Nội', '115000', 'Bưu điện Cầu Giấy', '2', '12 Xuân Thủy, Cầu Giấy', '024 3767 0003', '024 3767 0004'),
 (3, 'Hà Nội', '116000', 'Bưu điện Đống Đa', '2', '4 Tôn Đức Thắng, Đống Đa', '024 3851 0005', '024 3851 0006'),
 (4, 'Đà Nẵng', '550000', 'Bưu điện Trung tâm Đà Nẵng', '1', '60 Bạch Đằng, Hải Châu', '0236 382 0007', '0236 382 0008'),
 (5, 'Đà Nẵng', '553000', 'Bưu điện Thanh Khê', '2', '20 Điện Biên Phủ, Thanh Khê', '0236 371 0009', '0236 371 0010'),
 (6, 'TP. Hồ Chí Minh', '700000', 'Bưu điện Trung tâm Sài Gòn', '1', '2 Công xã Paris, Quận 1', '028 3822 0011', '028 3822 0012'),
 (7, 'TP. Hồ Chí Minh', '727000', 'Bưu điện Tân Bình', '2', '45 Cộng Hòa, Tân Bình', '028 3811 0013', '028 3811 0014');

INSERT INTO VIB VALUES
 (1, 'Hà Nội', 'Hoàn Kiếm', 'Chi nhánh Hoàn Kiếm', '16 Phan Chu Trinh, Hoàn Kiếm'),
 (2, 'Hà Nội', 'Ba Đình', 'Phòng giao dịch Ba Đình', '30 Kim Mã, Ba Đình'),
 (3, 'Đà Nẵng', 'Hải Châu', 'Chi nhánh Đà Nẵng', '88 Nguyễn Văn Linh, Hải Châu'),
 (4, 'TP. Hồ Chí Minh', 'Quận 1', 'Chi nhánh Sài Gòn', '5 Lê Duẩn, Quận 1'),
 (5, 'TP. Hồ Chí Minh', 'Quận 3', 'Phòng giao dịch Quận 3', '102 Võ Văn Tần, Quận 3');
